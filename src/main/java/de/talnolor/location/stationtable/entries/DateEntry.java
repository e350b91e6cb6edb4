/*
 * Station table row for a date. The constructor asks the given DateTextFormatter once for a
 * display text and a description text, and the getters return those stored values along with the
 * date.
 */
package de.talnolor.location.stationtable.entries;

import de.talnolor.android.R;
import de.talnolor.data.DateTimeValue;

/**
 * Date entry of the station table overview
 */

public class DateEntry implements StationTableEntry2 {

    public final DateTimeValue date;
    public final CharSequence dateText;
    public final String description;

    /**
     * Both texts are formatted once here, so the getters do no formatting work.
     */
    public DateEntry(DateTextFormatter formatter, DateTimeValue date) {
        this.date = date;
        this.dateText = formatter.getDateText(date);
        this.description = formatter.getDescription(date);
    }

    @Override
    public int getLayoutId() {
        return R.layout.haf_view_stationtable_overview_date;
    }

    public DateTimeValue getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public CharSequence getDateText() {
        return dateText;
    }
}
