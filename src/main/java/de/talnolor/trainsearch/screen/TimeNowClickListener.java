/*
 * Sets a fresh calendar as the request's date, then refreshes the toolbar.
 */
package de.talnolor.trainsearch.screen;

import android.view.View;

import de.talnolor.data.MyCalendar;

/**
 * Sets the search to today and the current time.
 */
class TimeNowClickListener implements View.OnClickListener {

    private final TrainsearchRequestScreen screen;

    TimeNowClickListener(TrainsearchRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.requestParams.setDate(new MyCalendar());
        // Both ignore flags are cleared, because otherwise the new date or time could still be
        // ignored by the search.
        screen.requestParams.setIgnoreDate(false);
        screen.requestParams.setIgnoreTime(false);
        screen.setupToolbar();
    }
}
