/*
 * Supplies the texts for the final walking leg of the kids navigation: a fixed instruction string
 * and an extra line built from the section's duration.
 */
package de.talnolor.planner.navigate;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.Html;

import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.formatter.DestinationItemViewModelFormatter;

public class DefaultDestinationItemFormatter implements DestinationItemViewModelFormatter {

    @NonNull
    private Context context;

    public DefaultDestinationItemFormatter(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public CharSequence getInstructionText() {
        return context.getText(R.string.haf_kids_navigate_walk_to);
    }

    @Override
    public CharSequence getAdditionalText(ConSection destinationSection) {
        // The duration fills the resource's format argument, and Html.fromHtml renders any markup
        // in that string as styled text.
        return Html.fromHtml(context.getString(R.string.haf_kids_navigate_additional_duration, destinationSection.getDuration()));
    }
}
