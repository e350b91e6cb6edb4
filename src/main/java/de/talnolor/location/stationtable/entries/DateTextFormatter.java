/*
 * Turns a DateTimeValue into station table text through StringUtils.getNiceDate. There is one
 * variant for the visible date and one for the description, and both go through formatDate and
 * differ only in the DateFormatType they pass.
 */
package de.talnolor.location.stationtable.entries;

import android.content.Context;

import de.talnolor.data.DateTimeValue;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

/**
 * Formats the dates shown in the station table
 */

public class DateTextFormatter {

    public final Context context;

    public DateTextFormatter(Context context) {
        this.context = context;
    }

    public static DateTextFormatter create(Context context) {
        return new DateTextFormatter(context);
    }

    public final String formatDate(DateTimeValue date, DateFormatType formatType) {
        // The third argument is false for both variants.
        return StringUtils.getNiceDate(context, date, false, formatType);
    }

    public String getDescription(DateTimeValue date) {
        return formatDate(date, DateFormatType.DESCRIPTION);
    }

    public CharSequence getDateText(DateTimeValue date) {
        return formatDate(date, DateFormatType.NORMAL);
    }
}
