/*
 * Reports text-to-speech status from a TtsController into a campaign list. Each public constructor
 * fills one adapter and leaves the other null, so setPlaying marks the read-out state only in that
 * list. The activity serves as the dialog context of the base class and as the thread to post to.
 */
package com.siemens.sdk.flow.trm.listener;

import android.app.Activity;

import com.siemens.sdk.flow.trm.Campaigns2Adapter;
import com.siemens.sdk.flow.trm.CampaignsAdapter;
import com.siemens.sdk.flow.trm.controller.TtsController;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

/**
 * Shows in a campaign list which element is being read out; a cancel stops the reading.
 */
public class TtsListener extends OnMediaStatusListener {

    private final Activity activity;
    private final CampaignsAdapter adapter;
    private final Campaigns2Adapter adapter2;
    private final TtsController controller;

    public TtsListener(Activity activity, CampaignsAdapter adapter, TtsController controller) {
        this(activity, adapter, null, controller);
    }

    public TtsListener(Activity activity, Campaigns2Adapter adapter, TtsController controller) {
        this(activity, null, adapter, controller);
    }

    /**
     * Private constructor shared by both public ones; the unused adapter stays null.
     */
    private TtsListener(Activity activity, CampaignsAdapter adapter, Campaigns2Adapter adapter2, TtsController controller) {
        super(activity);
        this.activity = activity;
        this.adapter = adapter;
        this.adapter2 = adapter2;
        this.controller = controller;
    }

    @Override
    public void setPlaying(final Infotainment infotainment, final boolean playing) {
        // Adapter changes go through runOnUiThread, so speech callbacks may arrive on any thread.
        activity.runOnUiThread(() -> {
            if (adapter != null) adapter.setTtsPlaying(infotainment, playing);
            if (adapter2 != null) adapter2.setTtsPlaying(infotainment, playing);
        });
    }

    @Override
    public void onCancel() {
        controller.stop();
    }
}
