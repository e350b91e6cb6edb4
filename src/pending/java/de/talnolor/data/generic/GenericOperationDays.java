/*
 * Records a service period from a begin date to an end date, with a per-day bitfield and a display
 * text, all final once built. The constructor copies both calendars, so later changes to the
 * caller's objects leave this one alone. It also checks that the bitfield has one character per
 * day of the period.
 */
package de.talnolor.data.generic;

import de.talnolor.data.MyCalendar;
import de.talnolor.data.OperationDays;

import java.io.Serializable;

public class GenericOperationDays implements OperationDays, Serializable {

    private static final long serialVersionUID = 3105462685839260993L;

    private final MyCalendar periodBegin;
    private final MyCalendar periodEnd;
    private final String bitfield;
    private final String displayText;

    public GenericOperationDays(MyCalendar begin, MyCalendar end, String bitfield, String printText) {
        if (begin == null) {
            this.periodBegin = null;
        } else {
            this.periodBegin = new MyCalendar(begin);
        }

        if (end == null) {
            this.periodEnd = null;
        } else {
            this.periodEnd = new MyCalendar(end);
        }

        if (bitfield != null) {
            if (begin != null && end != null) {
                // Counts days inclusively: begin 100 and end 106 from getDaysInt give 7, so the
                // bitfield must be 7 characters long. The check is skipped if either date is null.
                int days = end.getDaysInt() - begin.getDaysInt() + 1;
                if (days != bitfield.length()) {
                    throw new IllegalArgumentException("bitfield does not match period: " + days + "/" + bitfield.length());
                }
            }
            this.bitfield = bitfield;
        } else {
            this.bitfield = null;
        }
        this.displayText = printText;
    }


    public GenericOperationDays(OperationDays base) {
        // Uses the base's toString as the display text, so a copy prints the same as its source.
        this(base.getPeriodBegin(), base.getPeriodEnd(), base.getBitfield(), base.toString());
    }

    @Override
    public MyCalendar getPeriodBegin() {
        return periodBegin;
    }

    @Override
    public MyCalendar getPeriodEnd() {
        return periodEnd;
    }

    @Override
    public String getBitfield() {
        return bitfield;
    }

    @Override
    public String toString() {
        return displayText;
    }

}
