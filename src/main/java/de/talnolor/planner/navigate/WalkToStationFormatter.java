/*
 * Supplies the texts for walking to a station. These are fixed header and footer strings, the walk
 * duration, and an end line made of the section's signet header followed by the departure time at
 * its destination.
 */
package de.talnolor.planner.navigate;

import android.content.Context;
import android.text.SpannableStringBuilder;

import de.talnolor.android.R;
import de.talnolor.data.ConSection;
import de.talnolor.formatter.DescriptionFormatter;
import de.talnolor.ui.builder.SignetTextBuilder;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.StringUtils;

/**
 * Formatter for walking to a station.
 */
public class WalkToStationFormatter implements DescriptionFormatter {
    public final Context context;

    public WalkToStationFormatter(Context context) {
        this.context = context;
    }

    @Override
    public CharSequence getHeader() {
        return context.getText(R.string.haf_kids_navigate_walk_to_station);
    }

    @Override
    public CharSequence getFooter() {
        return context.getText(R.string.haf_kids_navigate_walk_details);
    }

    @Override
    public CharSequence formatStart(ConSection part) {
        // A duration of -1 shows as 0, and the HTML template is rendered to styled text.
        return TalnolorTextUtils.fromHtml(context.getString(R.string.haf_kids_navigate_additional_duration, part.getDuration() == -1 ? 0 : part.getDuration()));
    }

    @Override
    public CharSequence formatEnd(ConSection part) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The signet header is written into the builder first, so the departure text follows it in
        // the same string.
        SignetTextBuilder.create(context, part).appendHeader(sb);
        // The time shown is the departure time at the section's destination stop.
        sb.append(context.getString(R.string.haf_kids_navigate_afterstation_product_text, StringUtils.getStopTime(context, part.getDestination().getDepartureTime(), true)));
        return sb;
    }
}
