/*
 * Each tap builds a new WhatsNewDialog from the screen's activity and shows the dialog it wraps.
 */
package de.talnolor.ui.screen;

import android.view.View;

import de.talnolor.advice.WhatsNewDialog;

/**
 * Settings row "what's new": shows the what's-new dialog.
 */
class WhatsNewClickListener implements View.OnClickListener {
    private final SettingsScreen screen;

    WhatsNewClickListener(SettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        new WhatsNewDialog(screen.requireActivity()).getDialog().show();
    }
}
