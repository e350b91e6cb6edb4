/*
 * Supplies the texts shown as the help message: a template filled with location name, accuracy and
 * battery percentage and rendered from HTML, plus plain strings for the locating and no-location
 * states.
 */
package de.talnolor.emergencycontact.gethelp;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.utils.TalnolorTextUtils;

public class GetHelpTextFormatter {

    public final Context context;

    public GetHelpTextFormatter(Context context) {
        this.context = context;
    }

    public CharSequence formatMessage(String locationName, int accuracy, int batteryPercentage) {
        return TalnolorTextUtils.fromHtml(context.getString(R.string.haf_emergency_message_template, locationName, accuracy, batteryPercentage));
    }

    public CharSequence getLocatingText() {
        return context.getString(R.string.haf_emergency_location_update_in_progress);
    }

    public CharSequence getNoLocationText() {
        return context.getString(R.string.haf_emergency_no_location_available);
    }
}
