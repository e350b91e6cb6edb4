/*
 * Each tap on its view is forwarded to the settings screen's sendFeedback, and the view itself is
 * never read.
 */
package de.talnolor.ui.screen;

import android.view.View;

/**
 * Settings row "feedback": sends the feedback mail.
 */
class FeedbackClickListener implements View.OnClickListener {
    private final SettingsScreen screen;

    FeedbackClickListener(SettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.sendFeedback();
    }
}
