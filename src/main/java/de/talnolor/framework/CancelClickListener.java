package de.talnolor.framework;

import android.content.DialogInterface;

/**
 * The back button of AppUpdate's "no app store" hint: it closes the hint and leaves the update
 * listener waiting, as AppUpdate does on that path.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

    private final AppUpdate appUpdate;

    CancelClickListener(AppUpdate appUpdate) {
        this.appUpdate = appUpdate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
