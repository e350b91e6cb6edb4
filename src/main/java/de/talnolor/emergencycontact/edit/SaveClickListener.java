package de.talnolor.emergencycontact.edit;

import android.view.View;

/**
 * Saves the edited contact and goes back to the screen the editor was opened from.
 */
class SaveClickListener implements View.OnClickListener {

    private final EmergencyContactEditScreen screen;

    SaveClickListener(EmergencyContactEditScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.actions.saveContactInfoAndShowScreen(screen.parentView2);
    }
}
