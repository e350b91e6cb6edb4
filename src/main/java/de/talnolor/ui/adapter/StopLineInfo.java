/*
 * Holds one stop plus flags for which perl line segments surround it, and derives the texts and
 * styling a stop row shows. Platform, track, description and formatted times are computed lazily
 * on first request and then kept for the life of the object; nothing clears them. Time and
 * countdown texts need a RealtimeFormatter, from the constructor or setFormatter, before they are
 * requested. applyStyle copies the provider's colors and line style plus the line flags onto a
 * perl style model.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;

import de.talnolor.accessibility.AccessibilityText;
import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes.LineStyle;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.Stop2;
import de.talnolor.data.history.SmartLocationKt;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.perl.PerlStyleModel;
import de.talnolor.utils.CollectionsUtilsKt;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.StyledLineResourceProvider;

import java.util.ArrayList;
import java.util.List;

public class StopLineInfo {

    private final Stop2 stop;
    private final Context context;
    /**
     * Formatted texts keyed 1 to 8: keys 1-4 come from getTimeText and 5-8 from getCountdownText,
     * so each departures/realtime pair of each method has its own slot.
     */
    private final SparseArray<CharSequence> cache = new SparseArray<>();
    private StyledLineResourceProvider styleProvider;
    private RealtimeFormatter formatter;
    private boolean showTopLine;
    private boolean showBottomLine;
    private boolean showExtraLine;
    private boolean showEndLine;
    /**
     * Property to display the location messages.
     */
    private AbstractItemAdapter<? extends MessageHolder> messageProvider;

    /**
     * The listener called when the title is clicked.
     */
    private CustomListView.OnItemClickListener listener;

    /**
     * The provider that gives information about the messages that should be shown alongside the line.
     */
    private BaseMessageAdapter<? extends MessageHolder> lineMessages;

    /**
     * The cached platform
     */
    private String cachedPlatform;
    /**
     * The cached track
     */
    private String cachedTrack;
    /**
     * The cached description
     */
    private SpannableStringBuilder cachedDescription;

    /**
     * Whether or not the stop location should be shown using its smart title.
     */
    private boolean useSmartTitle;

    public StopLineInfo(Context context, Stop2 stop, StyledLineResourceProvider styleProvider, boolean showTopLine,
                 boolean showBottomLine, boolean showExtraLine, boolean showEndLine, AbstractItemAdapter<? extends MessageHolder> messageProvider,
                 CustomListView.OnItemClickListener listener, BaseMessageAdapter<? extends MessageHolder> lineMessages, RealtimeFormatter formatter) {
        // The short constructor assigns context, stop and formatter; the rest are set here, and
        // any of the providers and the listener may be null.
        this(context, stop, formatter);
        this.styleProvider = styleProvider;
        this.showTopLine = showTopLine;
        this.showBottomLine = showBottomLine;
        this.showExtraLine = showExtraLine;
        this.showEndLine = showEndLine;
        this.messageProvider = messageProvider;
        this.listener = listener;
        this.lineMessages = lineMessages;
    }

    /**
     * Leaves styleProvider, messageProvider and lineMessages null and all line flags false, so
     * applyStyle only sets NONE line styles and the description holds just the stop text.
     */
    public StopLineInfo(Context context, Stop2 stop, RealtimeFormatter formatter) {
        this.context = context;
        this.stop = stop;
        this.formatter = formatter;
    }

    public String getPlatform() {
        if (cachedPlatform == null) {
            // Uses the arrival platform; getTrack formats the departure platform the same way.
            cachedPlatform = StringUtils.formatPlatform(context, stop.getArrivalPlatform(), R.string.haf_descr_platform);
        }
        return cachedPlatform;
    }

    public CharSequence getDescription() {
        if (cachedDescription == null) {
            // Built once from the line flags current at the first call; later setTopLineShown or
            // setBottomLineShown calls do not change it. Parts are the stop text, the line message
            // description and the message provider title, separated by newlines.
            cachedDescription = new SpannableStringBuilder(AccessibilityText.getStopDescription(context, stop, showTopLine, showBottomLine, showEndLine)).append("\n");
            if (lineMessages != null) {
                cachedDescription.append(lineMessages.getDescription()).append("\n");
            }

            if (messageProvider != null) {
                cachedDescription.append(messageProvider.getTitle());
            }
        }

        return cachedDescription;
    }

    public String getTrack() {
        if (cachedTrack == null) {
            cachedTrack = StringUtils.formatPlatform(context, stop.getDeparturePlatform(), R.string.haf_descr_platform);
        }
        return cachedTrack;
    }

    public AbstractItemAdapter<? extends MessageHolder> getMessageProvider() {
        return messageProvider;
    }

    public CustomListView.OnItemClickListener getListener() {
        return listener;
    }

    public RealtimeFormatter getFormatter() {
        return formatter;
    }

    /**
     * Returns the stop of this stop line info.
     *
     * @return the stop of the stop line info
     */
    public Stop2 getStop() {
        return stop;
    }

    public List<Integer> getLineMessageIds() {
        if (lineMessages != null) {
            return lineMessages.getIconIds();
        }
        // Returns a new empty list when there are no line messages, so callers can iterate without
        // a null check.
        return new ArrayList<>();
    }

    /**
     * Gets the text used to display the title of this stop line info item, using the smart title if enabled.
     *
     * @return the text to be used as title for the location
     */
    public CharSequence getTitle2() {
        if (useSmartTitle) {
            // Rebuilt on every call, unlike the cached texts.
            return new SpannableStringBuilder(SmartLocationKt.asSmart(getStop().getLocation()).getTitle());
        }
        return new SpannableStringBuilder(getStop().getLocation().getName());
    }

    public CharSequence getTimeText(boolean departures, boolean realtime) {
        checkFormatter();

        // Example: departures true with realtime false picks key 3; arrival with realtime picks
        // key 1.
        int key;
        if (departures) {
            key = realtime ? 2 : 3;
        } else {
            key = realtime ? 1 : 4;
        }

        return CollectionsUtilsKt.getOrPutCatching(cache, key, "", () -> formatTime(departures, realtime));
    }

    private void checkFormatter() {
        // Called before any cache lookup, so a missing formatter fails with IllegalStateException
        // even when a text for that key is already cached.
        if (formatter == null) {
            throw new IllegalStateException("RealtimeFromatter is null");
        }
    }

    private CharSequence formatTime(boolean departures, boolean realtime) {
        int sched = departures ? stop.getDepartureTime() : stop.getArrivalTime();
        int rt = departures ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
        boolean approx = departures ? stop.getHasDepartureApproxDelay() : stop.getHasArrivalApproxDelay();
        boolean cancelled = departures ? stop.isDepartureCanceled() : stop.isArrivalCanceled();
        int delayColor = departures ? stop.getDepartureDelayColor() : stop.getArrivalDelayColor();

        // realtime selects the countdown form, otherwise the clock time; both receive the
        // scheduled and realtime values, approximate-delay flag, cancellation and delay color of
        // the chosen side.
        return realtime ? formatter.getFormattedCountdown(sched, rt, approx, cancelled, delayColor) : formatter.getFormattedTime(sched, rt, approx, cancelled, delayColor);
    }

    public CharSequence getCountdownText(boolean departures, boolean realtime) {
        checkFormatter();

        // Keys 5 to 8 keep countdown descriptions apart from time texts in the shared cache; for
        // example departures with realtime uses 6.
        int key;
        if (departures) {
            key = realtime ? 6 : 7;
        } else {
            key = realtime ? 5 : 8;
        }

        return CollectionsUtilsKt.getOrPutCatching(cache, key, "", () -> formatTimeDescription(departures, realtime));
    }

    private CharSequence formatTimeDescription(boolean departures, boolean realtime) {
        int sched = departures ? stop.getDepartureTime() : stop.getArrivalTime();
        int rt = departures ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
        // Only scheduled and realtime times are passed; cancellation and delay color play no part
        // in descriptions.
        return realtime ? formatter.getCountdownDescription(sched, rt) : formatter.getTimeDescription(sched, rt);
    }

    public boolean isSameTimes() {
        // True only when scheduled times, realtime times and cancellation agree for arrival and
        // departure, and both the top and bottom lines are shown.
        return stop.getArrivalTime() == stop.getDepartureTime() && stop.getRtArrivalTime() == stop.getRtDepartureTime() && stop.isArrivalCanceled() == stop.isDepartureCanceled() && showTopLine && showBottomLine;
    }

    public boolean isTopLineShown() {
        return showTopLine;
    }

    public boolean isBottomLineShown() {
        return showBottomLine;
    }

    public boolean isExtraLineShown() {
        return showExtraLine;
    }

    public void applyStyle(PerlStyleModel model) {
        if (styleProvider != null) {
            // Without a style provider the model keeps its colors and line style, and only the
            // upper and lower segments are set.
            model.setValues(styleProvider.getLineBackgroundColor());
            model.setLineStyle(styleProvider.getLineStyle());
        }

        // The extra line forces both segments solid; for example top false, bottom true and extra
        // false give upper NONE and lower SOLID.
        model.setUpperLineStyle(isExtraLineShown() || isTopLineShown() ? LineStyle.SOLID : LineStyle.NONE);
        model.setLowerLineStyle(isExtraLineShown() || isBottomLineShown() ? LineStyle.SOLID : LineStyle.NONE);
    }

    public void setFormatter(RealtimeFormatter formatter) {
        // Does not clear the cache; time texts already computed keep the previous formatter's
        // output.
        this.formatter = formatter;
    }

    public void setTopLineShown(boolean shown) {
        this.showTopLine = shown;
    }

    public void setBottomLineShown(boolean shown) {
        this.showBottomLine = shown;
    }

    /**
     * Sets whether the stop should be shown using a smart title.
     *
     * @param useSmartTitle true if a smart title should be used, otherwise false
     */
    public void setUseSmartTitle(boolean useSmartTitle) {
        this.useSmartTitle = useSmartTitle;
    }
}
