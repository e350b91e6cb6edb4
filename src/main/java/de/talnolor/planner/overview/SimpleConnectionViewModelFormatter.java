/*
 * Builds styled text for the stops of a connection: times, names, a departure hint and the
 * realtime or delay text. Every method that takes showCancel marks a cancelled trip through
 * setCancelSpan, which colours the whole text with the cancel colour and strikes it through.
 * getRtText works differently: when cancelled, it replaces the delay text with a cancellation
 * label that is coloured but not struck through. Otherwise it hands delay formatting to a
 * RealtimeFormatter created from the same context.
 */
package de.talnolor.planner.overview;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import de.talnolor.common.R;
import de.talnolor.data.Stop2;
import de.talnolor.formatter.ConnectionViewModelFormatter;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

public class SimpleConnectionViewModelFormatter implements ConnectionViewModelFormatter {
    private final Context context;
    private final RealtimeFormatter realtimeFormatter;

    public SimpleConnectionViewModelFormatter(@NonNull Context context) {
        this.context = context;
        this.realtimeFormatter = new RealtimeFormatter(context);
    }

    @Override
    public Spannable getStopTime(@NonNull Stop2 stop, boolean isDeparture, boolean showCancel) {
        // Despite its name, this holds the arrival time when isDeparture is false. getRtText uses
        // the same switch, so both texts describe the same event.
        int departureTime = isDeparture ? stop.getDepartureTime() : stop.getArrivalTime();
        SpannableStringBuilder stopTime = new SpannableStringBuilder(StringUtils.getStopTime(context, departureTime, true));
        if (showCancel) {
            setCancelSpan(stopTime);
        }
        return stopTime;
    }

    @Override
    public Spannable getRtText(@NonNull Stop2 stop, boolean isDeparture, boolean showCancel, boolean isPlatformChanged) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (showCancel) {
            spannableStringBuilder.append(context.getString(R.string.haf_kids_connection_cancelled));

            int color = ContextCompat.getColor(context, de.talnolor.android.R.color.haf_connection_cancel);
            // The builder was empty before the label was appended, so the span from 0 to length
            // covers exactly the label.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), 0, spannableStringBuilder.length(), 0);
        } else {
            // All four values come from the same side (departure or arrival), so the delay is
            // computed against the matching scheduled time and colour.
            int scheduled = isDeparture ? stop.getDepartureTime() : stop.getArrivalTime();
            int realtime = isDeparture ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
            boolean hasApproxDepartureDelay = isDeparture ? stop.getHasDepartureApproxDelay() : stop.getHasArrivalApproxDelay();
            int delayColor = isDeparture ? stop.getDepartureDelayColor() : stop.getArrivalDelayColor();
            spannableStringBuilder.append(realtimeFormatter.getFormattedKidsDelay(scheduled, realtime, hasApproxDepartureDelay, isPlatformChanged, delayColor));
        }
        return spannableStringBuilder;
    }

    @Override
    public Spannable getStopName(@NonNull Stop2 stop, boolean showCancel) {
        // Carries the plain location name; styling is added only for cancelled trips.
        SpannableStringBuilder stopName = new SpannableStringBuilder(stop.getLocation().getName());
        if (showCancel) {
            setCancelSpan(stopName);
        }
        return stopName;
    }

    @Override
    public Spannable getFromStopText(@NonNull Stop2 firstStop, boolean showCancel) {
        // The stop name is inserted as a format argument into the localized departure text, so the
        // cancel styling covers the whole sentence.
        SpannableStringBuilder fromStopText = new SpannableStringBuilder(context.getString(R.string.haf_kids_departure_from, firstStop.getLocation().getName()));
        if (showCancel) {
            setCancelSpan(fromStopText);
        }
        return fromStopText;
    }

    @Override
    public Spannable getStartTripHint(boolean showCancel) {
        SpannableStringBuilder startTripHint = new SpannableStringBuilder(context.getString(R.string.haf_kids_start_trip));
        if (showCancel) {
            setCancelSpan(startTripHint);
        }
        return startTripHint;
    }

    /**
     * Mutates the builder in place and covers only the text present at the time of the call, so
     * every getter here calls it after its text is complete.
     */
    public void setCancelSpan(SpannableStringBuilder stopName) {

        int color = ContextCompat.getColor(context, de.talnolor.android.R.color.haf_connection_cancel);
        stopName.setSpan(new ForegroundColorSpan(color), 0, stopName.length(), 0);

        // Added on top of the colour span, so cancelled text is both recoloured and struck
        // through.
        stopName.setSpan(new StrikethroughSpan(), 0, stopName.length(), 0);
    }
}
