/*
 * Builds a RealtimeFormatter for stop time views from StopTimeView styled attributes: the station
 * board realtime icon, delay and cancellation display (both defaulting to on), delay and time text
 * styles (defaulting to 0), and an icon size limit defaulting to -1, meaning no limit. The delay
 * format stays the MainConfig value set by the constructor.
 */
package de.talnolor.utils;

import android.content.Context;
import android.content.res.TypedArray;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.ui.view.StopTimeView;

public class RealtimeFormatterFactory {

    public static synchronized RealtimeFormatter getRealTimeFormatterForStopView(Context context, TypedArray typedArray) {
        RealtimeFormatter rtFormatter = new RealtimeFormatter(context);
        rtFormatter.setRtIconResId(R.drawable.haf_rt_stboard);
        rtFormatter.setShowDelay(typedArray.getBoolean(R.styleable.StopTimeView_hafShowDelay, true));
        rtFormatter.setShowCancelation(typedArray.getBoolean(R.styleable.StopTimeView_showCancelation, true));
        rtFormatter.setDelayTextStyleId(typedArray.getResourceId(R.styleable.StopTimeView_delayTextStyle, 0));
        rtFormatter.setTimeTextStyleId(typedArray.getResourceId(R.styleable.StopTimeView_timeTextStyle, 0));
        rtFormatter.setIconMaxSize(typedArray.getDimensionPixelSize(R.styleable.StopTimeView_iconMaxSize, -1));
        // set delay position and update depending on delay time format
        StopTimeView.DelayPosition delayPosition = StopTimeView.DelayPosition.fromId(typedArray.getInteger(R.styleable.StopTimeView_delayPosition, StopTimeView.DelayPosition.SAME_LINE.getValue()));
        MainConfig.DelayedTimeFormat delayedTimeFormat = MainConfig.getInstance().getDelayedTimeFormat();
        // The delay stays on the time's line for SAME_LINE, and for AUTO only with 24-hour time
        // and a format other than SCHEDULED_REAL; every other position moves it to a new line.
        rtFormatter.setSameLineDelay(delayPosition == StopTimeView.DelayPosition.SAME_LINE ||
                (delayPosition == StopTimeView.DelayPosition.AUTO && MainConfig.getInstance().is24HourTime() && delayedTimeFormat != MainConfig.DelayedTimeFormat.SCHEDULED_REAL));
        return rtFormatter;
    }

}
