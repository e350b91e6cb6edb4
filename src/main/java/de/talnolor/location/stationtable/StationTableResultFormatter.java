/*
 * Picks the localized later-button text, title and empty-result text for a station board: the
 * departure string when isDeparture is true, the arrival string otherwise.
 */
package de.talnolor.location.stationtable;

import android.content.Context;

import de.talnolor.common.R;

public class StationTableResultFormatter {

    /**
     * Each getter reads its string from this context on every call.
     */
    private final Context context;

    public StationTableResultFormatter(Context context) {
        this.context = context;
    }

    public String getLaterButtonText(boolean isDeparture) {
        return isDeparture ? context.getString(R.string.haf_later_departures) : context.getString(R.string.haf_later_arrivals);
    }

    public String getTitle(boolean isDeparture) {
        return isDeparture ? context.getString(R.string.haf_title_stationtable_dep) : context.getString(R.string.haf_title_stationtable_arr);
    }

    public String getEmptyResultText(boolean isDeparture) {
        return isDeparture ? context.getString(R.string.haf_no_departures) : context.getString(R.string.haf_no_arrivals);
    }
}
