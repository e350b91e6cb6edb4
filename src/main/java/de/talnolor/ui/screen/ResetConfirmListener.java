/*
 * Receives the answer to the reset confirmation and calls the settings screen's resetApp only on
 * yes; a no does nothing.
 */
package de.talnolor.ui.screen;

import de.talnolor.main.IYesOrNoListener;

/**
 * Resets the app once the user confirms.
 */
class ResetConfirmListener implements IYesOrNoListener {
    private final SettingsScreen screen;

    ResetConfirmListener(SettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void setYesOrNo(boolean yes, int requestCode) {
        if (yes) {
            screen.resetApp();
        }
    }
}
