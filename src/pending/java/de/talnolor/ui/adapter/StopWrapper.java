package de.talnolor.ui.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.SparseArray;

import de.talnolor.accessibility.GeneralAccessibilityUtils;
import de.talnolor.common.R;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.Stop;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.StyledLineResourceProvider;

import java.util.concurrent.Callable;

/**
 * display wrapper for the application's stop model
 */
public class StopWrapper {

    final Stop stop;
    private Context context;
    private StyledLineResourceProvider lineResources;
    /**
     * desired behavior: do we want to display the arrival date/time
     */
    private boolean showArrival;
    /**
     * desired behavior: do we want to display the departure date/time
     */
    private boolean showDeparture;
    /**
     * is this a stop over for a train or walk section
     */
    private boolean stopOver;
    /**
     * was the train cancelled
     */
    private boolean trainCancelled;
    /**
     * is this an individual transport session (walk section)
     */
    private boolean individualTransport;
    RealtimeFormatter realtimeFormatter;
    /**
     * create a text (combining error, messages, and train destination/stop name)
     */
    private MessageRepresentationAdapter<? extends MessageHolder> mainMessageAdapter;
    /**
     * iterate info icons (created from errors and certain types of messages)
     */
    private IconMessageAdapter<? extends MessageHolder> iconMessageAdapter;
    /**
     * These caches are filled on first use and never invalidated. Later setter calls, such as
     * setShowArrival, do not change texts that were already produced.
     */
    private SpannableStringBuilder cachedContentDescription;
    /**
     * Keys 1 to 4 hold times and keys 5 to 8 hold time descriptions. Both share this array, so the
     * keys must stay distinct.
     */
    private final SparseArray<CharSequence> textCache = new SparseArray<>();
    private String cachedArrivalPlatform, cachedDeparturePlatform;

    /**
     * create a stop wrapper
     * @param context we need this for the resource provider etc.
     * @param stop the stop to wrap
     * @param realtimeFormatter a minimal set of display functionality (may be null but should be available when more data is set)
     */
    public StopWrapper(@NonNull Context context, @NonNull Stop stop, @Nullable RealtimeFormatter realtimeFormatter) {
        this.context = context;
        this.stop = stop;
        this.realtimeFormatter = realtimeFormatter;
    }

    /**
     * create a stop wrapper with a large set of fields predefined
     * @param context we need this for the resource provider etc and for the line resources
     * @param stop the stop to wrap
     * @param lineResources resource provider for lines etc.
     * @param showArrival display arrival?
     * @param showDeparture display departure?
     * @param stopOver part of the journey?
     * @param trainCancelled the journey has been cancelled
     * @param individualTransport is this a walk section
     * @param mainMessageAdapter create a text (combining error, messages, and train destination/stop name)
     * @param iconMessageAdapter iterate info icons (created from errors and certain types of messages)
     * @param realtimeFormatter a minimal set of display functionality (may be null but should be available when more data is set)
     */
    public StopWrapper(Context context, Stop stop, StyledLineResourceProvider lineResources, boolean showArrival, boolean showDeparture, boolean stopOver, boolean trainCancelled, boolean individualTransport, @Nullable MessageRepresentationAdapter<? extends MessageHolder> mainMessageAdapter, @Nullable IconMessageAdapter<? extends MessageHolder> iconMessageAdapter, @Nullable RealtimeFormatter realtimeFormatter) {
        this(context, stop, realtimeFormatter);
        this.lineResources = lineResources;

        this.showArrival = showArrival;
        this.showDeparture = showDeparture;
        this.stopOver = stopOver;
        this.trainCancelled = trainCancelled;
        this.individualTransport = individualTransport;

        this.mainMessageAdapter = mainMessageAdapter;
        this.iconMessageAdapter = iconMessageAdapter;
    }

    public StyledLineResourceProvider getLineResources() {
        return lineResources;
    }

    @NonNull
    public Stop getStop() {
        return stop;
    }

    public boolean isShowArrival() {
        return showArrival;
    }

    public void setShowArrival(boolean showArrival) {
        this.showArrival = showArrival;
    }

    public boolean isShowDeparture() {
        return showDeparture;
    }

    public void setShowDeparture(boolean showDeparture) {
        this.showDeparture = showDeparture;
    }

    public boolean isStopOver() {
        return stopOver;
    }

    public boolean isbTrainCancelled() {
        return trainCancelled;
    }

    public boolean isIV() {
        return individualTransport;
    }

    public RealtimeFormatter getRealtimeFormatter() {
        return realtimeFormatter;
    }

    public void setRealtimeFormatter(RealtimeFormatter realtimeFormatter) {
        this.realtimeFormatter = realtimeFormatter;
    }

    @Nullable
    public MessageRepresentationAdapter<? extends MessageHolder> getMainMessageAdapter() {
        return mainMessageAdapter;
    }

    @NonNull
    public CharSequence getStopText() {
        // The stop name is followed directly by the icon messages, when an icon adapter exists.
        final SpannableStringBuilder name = new SpannableStringBuilder(getStop().getLocation().getName());
        if (iconMessageAdapter != null) {
            name.append(iconMessageAdapter.getMessages());
        }
        return name;
    }

    /**
     * get a description fit for the content of a stop with several fields omitted
     * by concatenating strings and further content descriptions
     *
     * @return a content description (never null), but may be empty
     */
    @NonNull
    public CharSequence getContentDescription() {
        if (cachedContentDescription == null) {
            // The stop description, icon descriptions and message descriptions are separated by
            // newlines.
            cachedContentDescription = new SpannableStringBuilder(GeneralAccessibilityUtils.getStopDescription(context, stop, showArrival, showDeparture, individualTransport)).append("\n");
            if (iconMessageAdapter != null) {
                cachedContentDescription.append(iconMessageAdapter.getContentDescription()).append("\n");
            }
            if (mainMessageAdapter != null) {
                cachedContentDescription.append(mainMessageAdapter.getMessageContentDescription());
            }
        }
        return cachedContentDescription;
    }

    public boolean isArrivalDepartureSameTime() {
        // Counts as the same time only when planned times, realtime times and cancellation flags
        // all match, and both arrival and departure are shown.
        return stop.getArrivalTime() == stop.getDepartureTime()
                && stop.getRtArrivalTime() == stop.getRtDepartureTime()
                && stop.isArrivalCanceled() == stop.isDepartureCanceled()
                && (showArrival && showDeparture);
    }

    /**
     * get the arrival platform (full translation from internal key)
     * @return a translated platform string (if the internal key can be recognized)
     */
    @NonNull
    public String getArrivalPlatform() {
        if (cachedArrivalPlatform == null) {
            cachedArrivalPlatform = StringUtils.formatPlatform(context,
                    stop.getArrivalPlatform(),
                    R.string.haf_descr_platform);
        }
        return cachedArrivalPlatform;
    }

    /**
     * get the departure platform (full translation from internal key)
     * @return a translated platform string (if the internal key can be recognized)
     */
    @NonNull
    public String getDeparturePlatform() {
        if (cachedDeparturePlatform == null) {
            cachedDeparturePlatform = StringUtils.formatPlatform(context,
                    stop.getDeparturePlatform(),
                    R.string.haf_descr_platform);
        }
        return cachedDeparturePlatform;
    }

    @NonNull
    public CharSequence getTime(boolean departure, boolean realtime) {
        // Throws IllegalStateException when no formatter is set, even if the text is already
        // cached.
        checkRealtimeFormatter();

        // Arrival realtime uses key 1, departure realtime 2, departure planned 3 and arrival
        // planned 4.
        final int key = departure ?
                (realtime ? 2 : 3) :
                (realtime ? 1 : 4);

        // Cached per key, so a formatter set later through setRealtimeFormatter does not refresh
        // existing entries.
        return getCachedText(key, () -> realtimeFormatter.formatTime(departure, stop, true, realtime));
    }

    private void checkRealtimeFormatter() {
        if (realtimeFormatter == null) {
            throw new IllegalStateException("RealtimeFromatter is null");
        }
    }

    @NonNull
    public CharSequence getTimeDescription(boolean departure, boolean realtime) {
        checkRealtimeFormatter();

        // Arrival realtime uses key 5, departure realtime 6, departure planned 7 and arrival
        // planned 8.
        final int key = departure ?
                (realtime ? 6 : 7) :
                (realtime ? 5 : 8);

        return getCachedText(key, () -> realtimeFormatter.getTimeDescription(departure, stop, true, realtime));
    }

    /**
     * cache text per departure and realtime
     * @param key the cache entry key
     * @param ifAbsentText calculate text to cache if it is not present
     */
    @NonNull
    CharSequence getCachedText(int key, Callable<CharSequence> ifAbsentText) {
        CharSequence result = textCache.get(key);
        if (result == null) {
            try {
                // A null result is not treated as cached and is recomputed on the next call.
                result = ifAbsentText.call();
            } catch (Exception e) {
                Log.e("StopWrapper", "computeIfAbsent: ", e);
                // A failing computation is logged and cached as an empty string, so it is not
                // retried.
                result = "";
            }
            textCache.put(key, result);
        }
        return result;
    }
}
