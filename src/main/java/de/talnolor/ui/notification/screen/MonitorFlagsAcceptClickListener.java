package de.talnolor.ui.notification.screen;

import android.view.View;

/**
 * Accept button of PushTypeChoiceScreen: writes the checked monitor flags into the screen's
 * subscription and returns to the screen that opened it.
 */
class MonitorFlagsAcceptClickListener implements View.OnClickListener {

    private final PushTypeChoiceScreen screen;

    MonitorFlagsAcceptClickListener(PushTypeChoiceScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        PushScreenUtils.saveMonitorFlags(screen.getContext(), screen.pushAbo, screen.checkBoxes);
        screen.handleBackAction();
    }
}
