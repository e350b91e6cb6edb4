/*
 * Holds a calendar date together with its display text and content description. Both texts come
 * from an EntryDateFormatter once, in the constructor, and the formatter itself is not kept.
 */
package de.talnolor.location.stationtable.entries;

import androidx.annotation.NonNull;

import de.talnolor.data.MyCalendar;
import de.talnolor.proguard.KeepViewModel;

@KeepViewModel
public class DateEntryViewModel {

    private final MyCalendar date;
    private final CharSequence dateText;
    private final String dateContentDescription;

    public DateEntryViewModel(@NonNull EntryDateFormatter dateFormatter, @NonNull MyCalendar date) {
        this.date = date;
        dateText = dateFormatter.getDateText(date);
        dateContentDescription = dateFormatter.getDateContentDescription(date);
    }

    public CharSequence getDateText() {
        return dateText;
    }

    public String getDateContentDescription() {
        return dateContentDescription;
    }

    public MyCalendar getDate() {
        return date;
    }
}
