/*
 * Formats stop texts for the kids overview as spannables. The name, departure-from, scheduled time
 * and start-trip texts share one cancelled style, colored and struck through, applied when
 * negateRealtime is true. formatWithFlags instead swaps the realtime text for a colored cancelled
 * label. The non-cancelled realtime text comes from a RealtimeFormatter built from the same
 * context.
 */
package de.talnolor.planner.overview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import de.talnolor.android.R;
import de.talnolor.data.Stop2;
import de.talnolor.formatter.SpannableFormatter;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

public class KidsTextFormatter implements SpannableFormatter {

    public final Context context;
    public final RealtimeFormatter realtimeFormatter;

    public KidsTextFormatter(Context context) {
        this.context = context;
        this.realtimeFormatter = new RealtimeFormatter(context);
    }

    @Override
    public Spannable formatShort(Stop2 stop, boolean negateRealtime) {
        SpannableString spannable = new SpannableString(stop.getLocation().getName());
        if (negateRealtime) {
            applyCancelledStyle(spannable);
        }
        return spannable;
    }

    @Override
    public Spannable formatLong(Stop2 stop, boolean negateRealtime) {
        // The stop name is inserted into the departure-from string resource.
        SpannableString spannable = new SpannableString(context.getString(R.string.haf_kids_departure_from, stop.getLocation().getName()));
        if (negateRealtime) {
            applyCancelledStyle(spannable);
        }
        return spannable;
    }

    @Override
    public Spannable formatWithFlags(Stop2 stop, boolean formatDeparture, boolean negateRealtime, boolean includeApproximate) {
        SpannableStringBuilder realtime = new SpannableStringBuilder();
        if (negateRealtime) {
            // Cancelled text is only colored here, not struck through.
            realtime.append(TalnolorTextUtils.color(context.getString(R.string.haf_kids_connection_cancelled), context, R.color.haf_connection_cancel));
        } else {
            // formatDeparture picks the departure side of every value and otherwise the arrival
            // side. Schedule, realtime time, approximate flag and color are passed on together.
            int scheduledTime = formatDeparture ? stop.getDepartureTime() : stop.getArrivalTime();
            int actualTime = formatDeparture ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
            boolean hasApproximated = formatDeparture ? stop.getHasDepartureApproxDelay() : stop.getHasArrivalApproxDelay();
            int delayColor = formatDeparture ? stop.getDepartureDelayColor() : stop.getArrivalDelayColor();
            // includeApproximate is passed on unchanged, alongside the stop's own approximate
            // flag.
            realtime.append(realtimeFormatter.getFormattedKidsDelay(scheduledTime, actualTime, hasApproximated, includeApproximate, delayColor));
        }
        return realtime;

    }

    @Override
    public Spannable formatWithOptions(Stop2 stop, boolean formatDeparture, boolean negateRealtime) {
        // Shows the scheduled time only and ignores realtime values.
        SpannableString spannable = new SpannableString(StringUtils.getStopTime(context, formatDeparture ? stop.getDepartureTime() : stop.getArrivalTime(), true));
        if (negateRealtime) {
            applyCancelledStyle(spannable);
        }
        return spannable;
    }

    @Override
    public Spannable formatNoTime(boolean negateRealtime) {
        // Fixed start-trip text; no stop is needed.
        SpannableString spannable = new SpannableString(context.getString(R.string.haf_kids_start_trip));
        if (negateRealtime) {
            applyCancelledStyle(spannable);
        }
        return spannable;
    }

    public void applyCancelledStyle(SpannableString spannable) {
        // The helpers' return values are discarded, so the style must land on the passed spannable
        // itself.
        TalnolorTextUtils.strikeThrough(TalnolorTextUtils.color(spannable, context, R.color.haf_connection_cancel));
    }


}
