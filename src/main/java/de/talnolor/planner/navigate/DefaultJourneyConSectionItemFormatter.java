/*
 * Builds the texts for a ride leg of the kids navigation from a JourneyConSection: the
 * instruction, the stop before the exit, the number of stops, the ride duration and the departure
 * delay. The constructor creates one RealtimeFormatter from the context, and every delay text
 * reuses it.
 */
package de.talnolor.planner.navigate;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;

import de.talnolor.common.R;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Stop2;
import de.talnolor.formatter.JourneyConSectionItemViewModelFormatter;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

public class DefaultJourneyConSectionItemFormatter implements JourneyConSectionItemViewModelFormatter {

    private final Context context;
    private final RealtimeFormatter realtimeFormatter;

    public DefaultJourneyConSectionItemFormatter(Context context) {
        this.context = context;
        realtimeFormatter = new RealtimeFormatter(context);
    }

    @Override
    public CharSequence getInstructionText() {
        return context.getString(R.string.haf_kids_navigate_ride_until_station);
    }

    @Override
    public CharSequence getAdditionalStationInfo(JourneyConSection conSection) {
        // Takes the second-to-last stop, the one right before the exit stop, so the section needs
        // at least two stops.
        Stop2 stopBeforeLast = conSection.getStops().get(conSection.getStops().size() - 2);
        return context.getString(R.string.haf_kids_navigate_ride_after_station, stopBeforeLast.getLocation().getName());
    }

    @Override
    public CharSequence getJourneyDetailsText(JourneyConSection connection) {
        // The departure stop is not counted: a section with five stops gives 4, which picks the
        // plural form and is also the number shown.
        int nextStops = connection.getStops().size() - 1;
        return context.getResources().getQuantityString(R.plurals.haf_kids_navigate_stop_details,
                nextStops, nextStops);
    }

    @Override
    public CharSequence getJourneyDurationText(JourneyConSection connection) {
        // The duration is formatted in LONG form before it is inserted into the ride-duration
        // string.
        String duration = StringUtils.formatDurationPdb(context, connection.getDuration(), StringUtils.DurationFormatType.LONG);
        return context.getString(R.string.haf_kids_navigate_stop_duration, duration);
    }

    @Override
    public CharSequence getDepartureDelayText(Stop2 departureStop) {
        int plannedDepartureTimeMin = departureStop.getDepartureTime();
        int rtDepartureTimeMin = departureStop.getRtDepartureTime();
        boolean hasApproxDepartureTimeFlag = departureStop.getHasDepartureApproxDelay();
        Spannable formattedTime = realtimeFormatter.getFormattedKidsDelay(plannedDepartureTimeMin, rtDepartureTimeMin, hasApproxDepartureTimeFlag, true,
                departureStop.getDepartureDelayColor());
        // Bolds the whole delay text by setting the span on the Spannable the formatter returned,
        // so that same object is returned styled.
        formattedTime.setSpan(new StyleSpan(Typeface.BOLD), 0, formattedTime.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return formattedTime;
    }
}
