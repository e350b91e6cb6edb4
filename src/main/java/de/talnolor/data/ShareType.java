/*
 * The three sharing targets, SMS, MAIL and CALENDAR, with a fresh-array all() helper.
 */
package de.talnolor.data;

public enum ShareType {
    SMS, MAIL, CALENDAR;

    public static ShareType[] all() {
        return new ShareType[]{
                SMS,
                MAIL,
                CALENDAR
        };
    }
}
