package de.talnolor.ui.screen;

import android.view.View;

/**
 * Settings row "restore defaults": asks before the app is reset.
 */
class ResetClickListener implements View.OnClickListener {
    private final SettingsScreen screen;

    ResetClickListener(SettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.showResetConfirm();
    }
}
