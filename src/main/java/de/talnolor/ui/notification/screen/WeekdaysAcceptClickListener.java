package de.talnolor.ui.notification.screen;

import android.view.View;

/**
 * Accept button of PushWeekdayChoiceScreen: writes the checked weekdays into the screen's
 * subscription and returns to the screen that opened it.
 */
class WeekdaysAcceptClickListener implements View.OnClickListener {

    private final PushWeekdayChoiceScreen screen;

    WeekdaysAcceptClickListener(PushWeekdayChoiceScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.pushAbo.setSelectedWeekdays(PushScreenUtils.readWeekdayChecks(screen.checkBoxes));
        screen.handleBackAction();
    }
}
