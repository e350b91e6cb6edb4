package de.talnolor.maps.screen;

import android.content.DialogInterface;

/**
 * The deactivate button of {@link DeactivatableTimePickerDialog}: hands no time to the dialog's
 * time needer, which then counts the time setting as deactivated.
 */
class DeactivateClickListener implements DialogInterface.OnClickListener {

    private final DeactivatableTimePickerDialog dialog;

    DeactivateClickListener(DeactivatableTimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.timeNeeder.setTime(null, false);
    }
}
