/*
 * Builds the texts for riding a vehicle section: a fixed ride-until line, the name of the stop
 * before the last one, the number of stops, the ride duration, and the emphasized arrival delay at
 * the last stop.
 */
package de.talnolor.planner.navigate;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Stop2;
import de.talnolor.formatter.DetailFormatter;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

public class StopFormatter implements DetailFormatter {

    public final Context context;
    public final RealtimeFormatter realtimeFormatter;

    public StopFormatter(Context context) {
        this.context = context;
        this.realtimeFormatter = new RealtimeFormatter(context);
    }


    @Override
    public CharSequence getEmptyText() {
        return context.getString(R.string.haf_kids_navigate_ride_until_station);
    }

    @Override
    public CharSequence formatArrival(JourneyConSection data) {
        // Index size() - 2 is the stop before the section's last. For example, stops A, B, C, D
        // give C. This needs at least two stops.
        return context.getString(R.string.haf_kids_navigate_ride_after_station, data.getStopsData().get(data.getStopsData().size() - 2).getLocation().getName());
    }

    @Override
    public CharSequence formatDeparture(JourneyConSection data) {
        // The first stop is not counted. For example, 5 stops give 4, which picks the plural form
        // and also fills the text.
        int numberOfStops = data.getStopsData().size() - 1;
        return context.getResources().getQuantityString(R.plurals.haf_kids_navigate_stop_details, numberOfStops, numberOfStops);
    }

    @Override
    public CharSequence formatDelay(JourneyConSection data) {
        // A duration of -1 is shown as 0 before being formatted in the long style.
        return context.getString(R.string.haf_kids_navigate_stop_duration, StringUtils.formatDurationPdb(context, data.getDuration() == -1 ? 0 : data.getDuration(), StringUtils.DurationFormatType.LONG));
    }

    @Override
    public CharSequence formatPrice(Stop2 previousStop) {
        // Uses the arrival times of the given stop, the section's last stop.
        int arrivalTimestamp = previousStop.getArrivalTime();
        int realtimeArrivalTimestamp = previousStop.getRtArrivalTime();
        boolean arrivalIsFaked = previousStop.getHasArrivalApproxDelay();
        // The kids delay text, built from the planned and realtime arrival, is wrapped in
        // emphasis.
        return TalnolorTextUtils.emphasize(realtimeFormatter.getFormattedKidsDelay(
                arrivalTimestamp,
                realtimeArrivalTimestamp,
                arrivalIsFaked,
                true,
                previousStop.getArrivalDelayColor()));
    }
}
