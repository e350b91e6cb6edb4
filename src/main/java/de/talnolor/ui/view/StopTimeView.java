/*
 * Shows a stop's arrival or departure time as text taken from a StopLineInfo model. Unless the
 * wrap mode is NORMAL, it widens its measured width to fit the widest text the formatter can
 * produce, so the width does not change as the times change. The setters store state and then call
 * refresh, which updates the text and content description, clears the cached width and measures
 * again. StopTimeUpdate bundles several settings: its apply writes the fields through the static
 * helpers without refreshing, and setUpdate then refreshes once.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Stop2;
import de.talnolor.ui.adapter.StopLineInfo;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.RealtimeFormatterFactory;

public class StopTimeView extends AppCompatTextView {

    public enum DelayPosition {
        SAME_LINE(0),
        NEW_LINE(1),
        AUTO(2);
        public final int value;

        DelayPosition(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans the constants in order; an id that matches none, such as 3, throws
         * IllegalArgumentException instead of falling back to a default.
         */
        public static DelayPosition fromId(int id) {
            for (DelayPosition type : DelayPosition.values()) {
                if (type.getValue() == id) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Invalid DelayPosition! ID was " + id);
        }
    }

    public enum WrapContentWidth {
        NORMAL(0),
        MAX_REAL_TIME(1),
        MAX_APPROX_REAL_TIME(2);

        public final int value;

        WrapContentWidth(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps the integer read from the wrapContentWidth XML attribute back to a constant; an
         * unknown id throws IllegalArgumentException.
         */
        public static WrapContentWidth fromId(int id) {
            for (WrapContentWidth type : WrapContentWidth.values()) {
                if (type.getValue() == id) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Invalid WrapContentWidth! ID was " + id);
        }
    }

    public RealtimeFormatter realtimeFormatter;
    public StopLineInfo stopModel;
    /**
     * NORMAL leaves measuring to AppCompatTextView; the other two modes make onMeasure use the
     * cached widest-text width.
     */
    public WrapContentWidth wrapContentWidth = WrapContentWidth.NORMAL;
    public boolean departure;

    public boolean contentDescriptionDisabled;

    /**
     * True only while applyAttributes runs; during that time refresh skips clearing maxTextWidth
     * and measuring again.
     */
    public boolean initializing;

    public boolean countdownMode;

    /**
     * Overall max width
     */
    public int maxTextWidth;

    public StopTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public StopTimeView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public StopTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    public final void applyAttributes(AttributeSet attrs) {
        // A view built in code passes no attributes, so every field keeps its default and
        // realtimeFormatter stays null.
        if (attrs == null) {
            return;
        }
        Theme theme = getContext().getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.StopTimeView, 0, 0);

        try {
            // The wrap mode is set first, and its setter calls refresh, which returns early here
            // because no stop model exists yet.
            initializing = true;
            setWrapContentWidth(WrapContentWidth.fromId(typedArray.getInteger(R.styleable.StopTimeView_wrapContentWidth, WrapContentWidth.NORMAL.getValue())));
            realtimeFormatter = RealtimeFormatterFactory.getRealTimeFormatterForStopView(getContext(), typedArray);
            contentDescriptionDisabled = typedArray.getBoolean(R.styleable.StopTimeView_contentDescriptionDisabled, false);
            initializing = false;
        } finally {
            // Recycling happens in finally, so the TypedArray is returned even when fromId throws.
            typedArray.recycle();
        }
    }

    public boolean isCountdownMode() {
        return countdownMode;
    }

    /**
     * Compute the layout measures of this TextView, as if the text would always be
     * in the widest possible state (real-time)
     */
    public final void computeMaxTextWidth() {
        // A positive value is the cached result; refresh sets it back to 0 so that the next
        // measure recomputes it.
        if (maxTextWidth > 0) {
            return;
        }

        final int am = getResources().getString(R.string.haf_time_am).length();
        final int pm = getResources().getString(R.string.haf_time_pm).length();
        // The sample time passed to the formatter depends on the label lengths: a pm label shorter
        // than the am label gives 1000, otherwise 2300, and delayedTime adds 100, giving 1100 or
        // 2400.
        final int time = pm < am ? 1000 : 2300;
        final int delayedTime = time + 100;
        // Only MAX_APPROX_REAL_TIME passes true as the real-time flag; MAX_REAL_TIME measures with
        // false.
        final boolean realTime = wrapContentWidth == WrapContentWidth.MAX_APPROX_REAL_TIME;

        // The same times are measured with the fourth argument false and then true, and the wider
        // of the two is kept.
        maxTextWidth = measureTextWidth(realtimeFormatter.getFormattedTime(time, delayedTime, realTime, false, 0));
        Spannable textReal = realtimeFormatter.getFormattedTime(time, delayedTime, realTime, true, 0);
        maxTextWidth = Math.max(maxTextWidth, measureTextWidth(textReal));

        if (isCountdownMode()) {
            // Countdown texts are measured at zero and at plus and minus the configured limit,
            // which defaults to 20; the widest of all candidates wins.
            final int maxCountdownTime = MainConfig.getInstance().getInt("MAX_COUNTDOWN_TIME", 20);

            Spannable text = realtimeFormatter.getFormattedCountdown(0, true);
            maxTextWidth = Math.max(maxTextWidth, measureTextWidth(text));

            text = realtimeFormatter.getFormattedCountdown(maxCountdownTime, true);
            maxTextWidth = Math.max(maxTextWidth, measureTextWidth(text));

            text = realtimeFormatter.getFormattedCountdown(-maxCountdownTime, true);
            maxTextWidth = Math.max(maxTextWidth, measureTextWidth(text));
        }
    }

    /**
     * Measure the width of this TextView with the given text
     *
     * @param text text to pass to the StaticLayout measuring method
     * @return measured width
     */
    public final int measureTextWidth(Spannable text) {
        // A width this large keeps StaticLayout from wrapping, so lines break only where the text
        // itself breaks.
        final int WIDTH = 10000;
        StaticLayout staticLayout = new StaticLayout(text, getPaint(), WIDTH, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        float width = 0;
        // The widest line wins: lines of 40.3 and 52.6 pixels return 53.
        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            width = Math.max(width, staticLayout.getLineWidth(i));
        }

        // Rounded up so fractional pixels are not lost.
        return (int) Math.ceil(width);
    }

    public final void refresh() {
        if (stopModel == null) {
            return;
        }

        // The text comes from the model on every refresh and uses the current departure and
        // countdown flags.
        setText(stopModel.getTimeText(departure, isCountdownMode()));

        if (!initializing) {
            // Clears the cache and measures with spec 0, which is UNSPECIFIED mode, so onMeasure
            // recomputes the widest width for the new state.
            maxTextWidth = 0;
            measure(0, 0);
        }

        if (contentDescriptionDisabled) {
            // Setting null clears any earlier description; otherwise accessibility services read
            // the model's countdown text.
            setContentDescription(null);
        } else {
            setContentDescription(stopModel.getCountdownText(departure, isCountdownMode()));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view widens only when a model exists, the wrap mode is not NORMAL and the parent did
        // not give an exact width; AT_MOST and UNSPECIFIED both qualify.
        if (stopModel != null && wrapContentWidth != WrapContentWidth.NORMAL && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            computeMaxTextWidth();
            // Example: a widest text of 120 px with 8 px padding on each side gives 136, raised to
            // the suggested minimum if that is larger; the height stays as the superclass measured
            // it.
            int width = maxTextWidth + getPaddingLeft() + getPaddingRight();
            width = Math.max(width, getSuggestedMinimumWidth());
            setMeasuredDimension(width, getMeasuredHeight());
        }
    }

    public void setCountdownMode(boolean countdownMode, int referenceDays) {
        this.countdownMode = countdownMode;
        // Reference days reach the formatter only when countdown is switched on; switching it off
        // leaves the formatter's value as it was.
        if(countdownMode) {
            realtimeFormatter.setCountdownReferenceDays(referenceDays);
        }
        refresh();
    }

    public void setDeparture(boolean val) {
        this.departure = val;
        refresh();
    }

    public void setStop(Stop2 stop, boolean departure) {
        // Wraps the stop in a new model that shares this view's formatter.
        this.stopModel = new StopLineInfo(getContext(), stop, realtimeFormatter);
        this.departure = departure;
        refresh();
    }

    public void setStop(StopLineInfo model, boolean departure) {
        this.stopModel = model;
        // Give the model this view's formatter if it has none yet
        if (this.stopModel.getFormatter() == null) {
            this.stopModel.setFormatter(this.realtimeFormatter);
        }
        this.departure = departure;
        refresh();
    }

    public void setStop(Stop2 stop) {
        this.stopModel = new StopLineInfo(getContext(), stop, realtimeFormatter);
        refresh();
    }

    public void setUpdate(StopTimeUpdate update) {
        if (update != null) {
            // apply only writes fields, so this single refresh applies the model, direction and
            // countdown state together.
            update.apply(this);
            refresh();
        }
    }

    public void setWrapContentWidth(WrapContentWidth val) {
        this.wrapContentWidth = val;
        refresh();
    }

    public static class StopTimeUpdate {
        public final Stop2 stop;
        public final boolean departure;
        public final boolean countdownMode;
        public final int countdownReferenceDays;
        public final String delayColorResource;

        public StopTimeUpdate(Stop2 stop, boolean departure, boolean countdownMode, int countdownReferenceDays, String delayColorResource) {
            this.stop = stop;
            this.departure = departure;
            this.countdownMode = countdownMode;
            this.countdownReferenceDays = countdownReferenceDays;
            this.delayColorResource = delayColorResource;
        }

        public void apply(StopTimeView stopTimeView) {
            // Builds a fresh model, then sets direction and countdown mode without refreshing;
            // unlike setCountdownMode, it passes reference days and the delay color to the
            // formatter whatever the mode.
            StopTimeView.setStopModel(stopTimeView, new StopLineInfo(stopTimeView.getContext(), stop, StopTimeView.getRealtimeFormatter(stopTimeView)));
            StopTimeView.setDeparture3(stopTimeView, departure);
            StopTimeView.setCountdownMode2(stopTimeView, countdownMode);
            StopTimeView.getRealtimeFormatter(stopTimeView).setCountdownReferenceDays(countdownReferenceDays);
            StopTimeView.getRealtimeFormatter(stopTimeView).setDelayColorResource(delayColorResource);
        }
    }

    /**
     * These static helpers write fields directly and skip refresh, leaving the caller to refresh
     * once.
     */
    public static void setDeparture3(StopTimeView view, boolean departure) {
        view.departure = departure;
    }

    public static void setCountdownMode2(StopTimeView view, boolean countdownMode) {
        view.countdownMode = countdownMode;
    }

    public static RealtimeFormatter getRealtimeFormatter(StopTimeView view) {
        return view.realtimeFormatter;
    }

    public static void setStopModel(StopTimeView view, StopLineInfo stopLineInfo) {
        view.stopModel = stopLineInfo;
    }

}
