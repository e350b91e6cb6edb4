/*
 * Each tap builds a new TutorialDialog on the settings screen's context and shows it; no dialog
 * instance is kept.
 */
package de.talnolor.ui.screen;

import android.view.View;

import de.talnolor.advice.TutorialDialog;

/**
 * Settings row "tutorial": shows the tutorial dialog.
 */
class TutorialClickListener implements View.OnClickListener {
    private final SettingsScreen screen;

    TutorialClickListener(SettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        new TutorialDialog(screen.getContext()).show();
    }
}
