package de.talnolor.maps.adapter;

import de.talnolor.data.MyCalendar;
import de.talnolor.main.INeedTime;

/**
 * Takes the time chosen in the mobility map settings' time dialog into the settings (a null time,
 * from the deactivate button, clears it) and shows it on the time button.
 */
class TimeSetListener implements INeedTime {

    private final MobilityMapSettingsAdapter.TimeButtonHandler handler;

    TimeSetListener(MobilityMapSettingsAdapter.TimeButtonHandler handler) {
        this.handler = handler;
    }

    @Override
    public void setTime(MyCalendar cal, boolean canChangeDate) {
        handler.getSettings().setDate(cal);
        handler.postOnMainThread();
    }
}
