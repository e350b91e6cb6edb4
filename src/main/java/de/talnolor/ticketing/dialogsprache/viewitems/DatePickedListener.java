package de.talnolor.ticketing.dialogsprache.viewitems;

import de.talnolor.data.MyCalendar;
import de.talnolor.main.INeedTime;

/**
 * Takes the date picked in the date dialog of a {@link DateInputDialogScreenItem}: the item keeps
 * it (within its bounds) and shows it as its sublabel.
 */
class DatePickedListener implements INeedTime {

    private final DateInputDialogScreenItem item;

    DatePickedListener(DateInputDialogScreenItem item) {
        this.item = item;
    }

    @Override
    public void setTime(MyCalendar cal, boolean canChangeDate) {
        item.setDate(cal);
    }
}
