/*
 * Formats calendar dates for station board date entries through StringUtils.getNiceDate. The
 * visible text and the content description use the same date in milliseconds and the same flag,
 * and differ only in the DateFormatType passed.
 */
package de.talnolor.location.stationtable.entries;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.data.DateTimeValue;
import de.talnolor.data.MyCalendar;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

public class EntryDateFormatter {

    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static EntryDateFormatter create(@NonNull Context context) {
        return new EntryDateFormatter(context);
    }

    private final Context context;

    private EntryDateFormatter(@NonNull Context context) {
        this.context = context;
    }

    /**
     * @return The formatted date text
     */
    @NonNull
    public CharSequence getDateText(@NonNull MyCalendar date) {
        return formatDate(date, DateFormatType.NORMAL);
    }

    /**
     * Shared by both public methods, so the visible and spoken forms of a date stay consistent
     * apart from the format type.
     */
    private String formatDate(@NonNull MyCalendar date, @NonNull DateFormatType formatType) {
        return StringUtils.getNiceDate(context,
                new DateTimeValue(date.getTimeInMillis()),
                true,
                formatType
        );
    }

    /**
     * @return The date formatted as a content description
     */
    @NonNull
    public String getDateContentDescription(@NonNull MyCalendar date) {
        return formatDate(date, DateFormatType.DESCRIPTION);
    }
}
