package de.talnolor.emergencycontact.edit;

import androidx.lifecycle.Observer;

/**
 * Shows the edit view model's title (new or edit contact) as the screen's title.
 */
class TitleObserver implements Observer<String> {

    private final EmergencyContactEditScreen screen;

    TitleObserver(EmergencyContactEditScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onChanged(String title) {
        if (title != null) {
            screen.setTitle(title);
        }
    }
}
