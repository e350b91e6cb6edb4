/*
 * Builds get-help location texts from string resources: a formatted address message, or fixed
 * texts for when no location exists or an update is running.
 */
package de.talnolor.emergencycontact.gethelp;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.Html;

import de.talnolor.common.R;

public class GetHelpViewModelFormatter
{
    private final Context context;

    public GetHelpViewModelFormatter(@NonNull Context context)
    {
        this.context = context;
    }

    public CharSequence getCurrentLocationMessageText(@NonNull String street, int houseNumber,
            int postCode)
    {
        // Street, house number and post code fill the template in that order, and the result is
        // parsed as HTML so its markup turns into styled text.
        return Html.fromHtml(context.getString(R.string.haf_emergency_message_template, street,
                houseNumber, postCode));
    }

    public CharSequence getNoLocationAvailableMessageText()
    {
        return context.getString(R.string.haf_emergency_no_location_available);
    }

    public CharSequence getLocationUpdateInProgressText()
    {
        return context.getString(R.string.haf_emergency_location_update_in_progress);
    }
}
