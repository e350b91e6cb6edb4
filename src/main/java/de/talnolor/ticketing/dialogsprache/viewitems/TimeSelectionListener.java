package de.talnolor.ticketing.dialogsprache.viewitems;

import de.talnolor.data.MyCalendar;
import de.talnolor.main.INeedTime;

/**
 * Takes the time picked in the time dialog of a {@link TimeInputDialogScreenItem}: the item keeps
 * it (within its bounds) and shows it as its sublabel.
 */
class TimeSelectionListener implements INeedTime {

    private final TimeInputDialogScreenItem item;

    TimeSelectionListener(TimeInputDialogScreenItem item) {
        this.item = item;
    }

    @Override
    public void setTime(MyCalendar cal, boolean canChangeDate) {
        item.setTime(cal);
    }
}
