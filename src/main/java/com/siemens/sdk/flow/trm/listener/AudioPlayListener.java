/*
 * Reports audio playback status from a MediaPlayerController into a campaign list. Each public
 * constructor fills exactly one of the two adapter fields and leaves the other null, so setPlaying
 * updates only the list it was built for. Errors go to the dialog of the base class, which is why
 * the activity is also passed up as its context.
 */
package com.siemens.sdk.flow.trm.listener;

import android.app.Activity;

import com.siemens.sdk.flow.trm.Campaigns2Adapter;
import com.siemens.sdk.flow.trm.CampaignsAdapter;
import com.siemens.sdk.flow.trm.controller.MediaPlayerController;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

/**
 * Shows in a campaign list which element is playing its audio; a cancel stops the player.
 */
public class AudioPlayListener extends OnMediaStatusListener {

    /**
     * Used both as the dialog context in the base class and to post adapter updates to the UI
     * thread.
     */
    private final Activity activity;
    private final CampaignsAdapter adapter;
    private final Campaigns2Adapter adapter2;
    private final MediaPlayerController controller;

    public AudioPlayListener(Activity activity, CampaignsAdapter adapter, MediaPlayerController controller) {
        this(activity, adapter, null, controller);
    }

    public AudioPlayListener(Activity activity, Campaigns2Adapter adapter, MediaPlayerController controller) {
        this(activity, null, adapter, controller);
    }

    private AudioPlayListener(Activity activity, CampaignsAdapter adapter, Campaigns2Adapter adapter2, MediaPlayerController controller) {
        super(activity);
        this.activity = activity;
        this.adapter = adapter;
        this.adapter2 = adapter2;
        this.controller = controller;
    }

    @Override
    public void setPlaying(final Infotainment infotainment, final boolean playing) {
        // The adapter update is posted to the UI thread, so status can be reported from any
        // thread; the lambda uses the final parameters.
        activity.runOnUiThread(() -> {
            if (adapter != null) adapter.setAudioPlaying(infotainment, playing);
            if (adapter2 != null) adapter2.setAudioPlaying(infotainment, playing);
        });
    }

    @Override
    public void onCancel() {
        controller.stop();
    }
}
