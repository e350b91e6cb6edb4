/*
 * Builds the texts for walking to a boarding station: a fixed instruction, a line with the
 * section's product signet and its departure time, and an extra line from the walk's duration.
 */
package de.talnolor.planner.navigate;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;

import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.formatter.WalkToStationItemViewModelFormatter;
import de.talnolor.ui.builder.SignetTextBuilder;
import de.talnolor.utils.StringUtils;

public class DefaultWalkToStationItemFormatter implements WalkToStationItemViewModelFormatter{

    @NonNull
    private Context context;

    public DefaultWalkToStationItemFormatter(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public CharSequence getInstructionText() {
        return context.getText(R.string.haf_kids_navigate_walk_to_station);
    }

    @Override
    public CharSequence getAfterStationText(ConSection section) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The signet header goes into the builder first, so the product text that follows appears
        // after it.
        SignetTextBuilder.create(context, section)
                .appendHeader(builder);
        builder.append(context.getString(
                R.string.haf_kids_navigate_afterstation_product_text,
                StringUtils.getStopTime(context, section.getOrigin().getDepartureTime(), true))
        );
        return builder;
    }

    @Override
    public CharSequence getAdditionalText(ConSection walkToStationSection) {
        // Same pattern as the destination walk: the duration fills the format argument and
        // Html.fromHtml renders markup in the string.
        return Html.fromHtml(context.getString(R.string.haf_kids_navigate_additional_duration, walkToStationSection.getDuration()));
    }
}
