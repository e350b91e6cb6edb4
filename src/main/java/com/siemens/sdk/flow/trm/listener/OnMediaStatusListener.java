/*
 * Base of the status listeners that belong to one screen. It holds the Context and implements the
 * error report as a dialog with the media play error text and one OK button; subclasses add
 * setPlaying and onCancel.
 */
package com.siemens.sdk.flow.trm.listener;

import android.app.AlertDialog;
import android.content.Context;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.controller.base.MediaStatusListener;

/**
 * A MediaStatusListener bound to a screen: a failure is shown there in a dialog.
 */
public abstract class OnMediaStatusListener implements MediaStatusListener {

    protected final Context context;

    public OnMediaStatusListener(Context context) {
        this.context = context;
    }

    @Override
    public void showErrorDialog() {
        // Without a context, no dialog is shown and the failure stays silent.
        if (context == null) return;
        new AlertDialog.Builder(context)
                .setMessage(R.string.trans_media_play_error)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
