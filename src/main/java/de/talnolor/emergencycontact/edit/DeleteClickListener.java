package de.talnolor.emergencycontact.edit;

import android.view.View;

/**
 * Asks whether the contact is to be deleted.
 */
class DeleteClickListener implements View.OnClickListener {

    private final EmergencyContactEditScreen screen;

    DeleteClickListener(EmergencyContactEditScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.addDefaultActions();
    }
}
