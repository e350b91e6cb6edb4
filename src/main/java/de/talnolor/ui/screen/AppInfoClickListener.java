package de.talnolor.ui.screen;

import android.view.View;

/**
 * Settings row "about": opens the app info.
 */
class AppInfoClickListener implements View.OnClickListener {
    private final SettingsScreen screen;

    AppInfoClickListener(SettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.openAppInfo();
    }
}
