package de.talnolor.ui.screen;

import android.view.View;

import de.talnolor.app.Settings;

/**
 * The contacts row switches the stored contacts access on or off and shows the new state.
 */
class ContactsPermissionClickListener implements View.OnClickListener {
    private final SettingsScreen screen;

    ContactsPermissionClickListener(SettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        Settings settings = Settings.getInstance();
        settings.setContactsAccessAllowed(!settings.isContactsAccessAllowed());
        screen.onShow();
    }
}
