package de.talnolor.app.permission;

import android.content.DialogInterface;

/**
 * Closing a rationale dialog, by its button or otherwise, lets the permission request proceed.
 */
class RationaleDismissListener implements DialogInterface.OnDismissListener {

    private final RationaleCompleteListener listener;

    RationaleDismissListener(RationaleCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        listener.onshowRationaleComplete(true);
    }
}
