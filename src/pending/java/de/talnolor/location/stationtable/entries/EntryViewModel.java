/*
 * Exposes one station-board row as LiveData for data binding. The constructor stores the entry,
 * sets both message adapters and the departure, countdown and station-name flags, and then wires
 * the mediators. entryData feeds stop. stop and departure feed the platform text and its
 * visibility flags, entryData and departure feed the direction text, and stop, countdown and
 * departure feed the stop-time bundle. Mapped values such as product icon, stop name, cancel flag
 * and message-list visibility recompute whenever their source changes. Nearly every derived value
 * reads the direction through isDepartureValue, and subclasses supply updateByTime.
 */
package de.talnolor.location.stationtable.entries;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.Stop;
import de.talnolor.proguard.KeepViewModel;
import de.talnolor.ui.adapter.MessageRepresentationAdapter;
import de.talnolor.ui.view.StopTimeView;
import de.talnolor.utils.livedata.DefaultValueLiveData;

@KeepViewModel
public abstract class EntryViewModel {
    /**
     * Builds all display text, icons and adapters; the inner updaters and mappers reach it through
     * the outer instance or their own reference.
     */
    private final EntryFormatter formatter;
    private final MutableLiveData<StationTableEntry> entryData = new MutableLiveData<>();
    /**
     * Stays null until StopUpdater forwards entryData. MediatorLiveData does that only while stop
     * has an active observer, either directly or through stopName, platformText or
     * stopTimeViewUpdate.
     */
    private final MediatorLiveData<Stop> stop = new MediatorLiveData<>();
    private final LiveData<String> stopName = Transformations.map(stop, new StopNameMapper());
    private final MutableLiveData<Boolean> countdown;
    private final MediatorLiveData<String> platformText = new MediatorLiveData<>();
    private final MutableLiveData<Boolean> platformVisible = new DefaultValueLiveData<>(false);
    private final MutableLiveData<Boolean> platformChangeVisible = new DefaultValueLiveData<>(false);
    private final MutableLiveData<Boolean> departure;
    private final MutableLiveData<Boolean> stationNameVisible;
    /**
     * Fixed at construction. getStopTime, getDaysIntValue, the content description and the
     * stop-time bundle read this field directly rather than entryData.
     */
    private final StationTableEntry entry;
    private final MediatorLiveData<StopTimeView.BundledUpdate> stopTimeViewUpdate = new MediatorLiveData<>();
    private final MediatorLiveData<CharSequence> directionText = new MediatorLiveData<>();
    private final LiveData<Drawable> productIcon = Transformations.map(entryData, new ProductIconMapper());
    private final MutableLiveData<MessageRepresentationAdapter> messageAdapter = new MutableLiveData<>();
    private final LiveData<Boolean> messageListVisible = Transformations.map(messageAdapter, new MessageListVisibleMapper());
    private final MutableLiveData<MessageRepresentationAdapter> messageIconAdapter = new MutableLiveData<>();
    private final LiveData<Boolean> messageIconListVisible = Transformations.map(messageIconAdapter, new MessageIconVisibleMapper());
    private final LiveData<Boolean> cancelTextVisible = Transformations.map(entryData, new CancelTextMapper());
    private final MediatorLiveData<String> contentDescription = new MediatorLiveData<>();
    private final MutableLiveData<Boolean> clickable = new DefaultValueLiveData<>(false);
    private final MutableLiveData<Boolean> showDivider = new DefaultValueLiveData<>(true);

    @Nullable
    private View.OnClickListener clickListener;

    public EntryViewModel(@NonNull EntryFormatter formatter, @NonNull StationTableEntry stationTableEntry, boolean isDeparture, boolean isCountdown, boolean isStationName) {
        this.formatter = formatter;
        entry = stationTableEntry;
        // Set before any mediator is wired, so each source already holds a value when its mediator
        // becomes active.
        entryData.setValue(stationTableEntry);
        messageAdapter.setValue(formatter.createMessageAdapter(stationTableEntry));
        messageIconAdapter.setValue(formatter.createMessageIconAdapter(stationTableEntry));
        // The three flags are created before any addSource call or eager update, because the
        // updaters read them through isDepartureValue and isCountdownCurrently.
        departure = new DefaultValueLiveData<>(isDeparture);
        countdown = new DefaultValueLiveData<>(isCountdown);
        stationNameVisible = new DefaultValueLiveData<>(isStationName);

        stop.addSource(entryData, new StopUpdater());
        platformText.addSource(stop, new PlatformUpdater());
        // A direction switch alone also recomputes the platform text from the current stop,
        // because departure is a second source for the same kind of updater.
        platformText.addSource(departure, new PlatformUpdater());

        directionText.addSource(entryData, new DirectionTextUpdater(formatter));
        directionText.addSource(departure, new DirectionTextUpdater(formatter));

        ContentDescriptionUpdater updaterCountdown = new ContentDescriptionUpdater(formatter);
        // Builds the description once eagerly; entry, countdown and both message adapters are
        // already set here, and all of them are read. The stored cache then turns the calls
        // triggered by the sources added next into no-ops until the countdown value differs.
        updaterCountdown.onChanged(null);

        contentDescription.addSource(entryData, updaterCountdown);
        contentDescription.addSource(countdown, updaterCountdown);

        // One shared instance serves all three sources; every trigger produces a complete bundle.
        StopTimeUpdater stopUpdateFactory = new StopTimeUpdater();
        stopTimeViewUpdate.addSource(stop, stopUpdateFactory);
        stopTimeViewUpdate.addSource(countdown, stopUpdateFactory);
        stopTimeViewUpdate.addSource(departure, stopUpdateFactory);
    }

    public abstract void updateByTime();

    public LiveData<StationTableEntry> getEntry() {
        return entryData;
    }

    public LiveData<Stop> getStop() {
        return stop;
    }

    /**
     * Sets the same Stop again. LiveData dispatches even an unchanged value, so stopName, the
     * platform updater and the stop-time updater all recompute.
     */
    protected void resetStop() {
        stop.setValue(stop.getValue());
    }

    /**
     * A null countdown value reads as false.
     */
    protected boolean isCountdownCurrently() {
        Boolean countdownValue = isCountdown().getValue();
        return countdownValue != null && countdownValue;
    }

    /**
     * Takes the departure or arrival time of the entry's stop according to the direction; with
     * departure unset this is the departure time.
     */
    public int getStopTime() {
        return isDepartureValue() ? entry.getStop().getDepartureTime() : entry.getStop().getArrivalTime();
    }

    public LiveData<String> getStopName() {
        return stopName;
    }

    public LiveData<Boolean> isCountdown() {
        return countdown;
    }

    public void setCountdown(boolean countdown) {
        this.countdown.setValue(countdown);
    }

    public LiveData<String> getPlatformText() {
        return platformText;
    }

    public LiveData<Boolean> isPlatformVisible() {
        return platformVisible;
    }

    public LiveData<Boolean> hasPlatformChange() {
        return platformChangeVisible;
    }

    public LiveData<Boolean> isDeparture() {
        return departure;
    }

    public boolean isDepartureValue() {
        // a missing value counts as departure
        return departure.getValue() == null || departure.getValue();
    }

    public int getDaysIntValue() {
        return entry.getEntryDate().getDaysInt();
    }

    public LiveData<StopTimeView.BundledUpdate> getStopTimeViewUpdate() {
        return stopTimeViewUpdate;
    }

    public LiveData<CharSequence> getDirectionText() {
        return directionText;
    }

    public LiveData<Boolean> isStationNameVisible() {
        return stationNameVisible;
    }

    public LiveData<Drawable> getProductIcon() {
        return productIcon;
    }

    public LiveData<String> getContentDescription() {
        return contentDescription;
    }

    public LiveData<MessageRepresentationAdapter> getMessageAdapter() {
        return messageAdapter;
    }

    public LiveData<Boolean> isMessageListVisible() {
        return messageListVisible;
    }

    public LiveData<MessageRepresentationAdapter> getMessageIconAdapter() {
        return messageIconAdapter;
    }

    public LiveData<Boolean> isMessageIconListVisible() {
        return messageIconListVisible;
    }

    public LiveData<Boolean> isCancelTextVisible() {
        return cancelTextVisible;
    }

    /**
     * clickable is true exactly when a listener is present, so passing null makes the row
     * non-clickable again.
     */
    public void setEntryClickListener(@Nullable View.OnClickListener listener) {
        clickListener = listener;
        clickable.setValue(listener != null);
    }

    /**
     * Does nothing while no listener is set.
     */
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public LiveData<Boolean> isClickable() {
        return clickable;
    }

    /**
     * Uses the handle's hashCode as the id, or 0 when there is no entry.
     */
    public int getEntryId() {
        return (entry != null) ? entry.getHandle().hashCode() : 0;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider.setValue(showDivider);
    }

    public MutableLiveData<Boolean> getShowDivider() {
        return showDivider;
    }

    /**
     * A null stop counts as no platform change; otherwise the change flag for the current
     * direction decides.
     */
    private boolean isPlatformChanged(@Nullable Stop stop) {
        if (stop != null) {
            return isDepartureValue() ?
                    stop.hasDeparturePlatformChange() :
                    stop.hasArrivalPlatformChange();
        }

        return false;
    }

    /**
     * Returns false for a null entry, and whenever message tagging is enabled, so in that mode the
     * cancel text never shows. Otherwise the entry is canceled if its stop is canceled for the
     * current direction or its problem state is CANCEL.
     */
    private boolean isEntryCanceled(@Nullable StationTableEntry entry) {
        if (entry == null || TalnolorConfig.getInstance().isMessageTaggingEnabled()) {
            return false;
        }

        Stop stop = entry.getStop();
        boolean isStopCancelled = isDepartureValue() ?
                stop.isDepartureCanceled() :
                stop.isArrivalCanceled();

        TalnolorDataTypes.ProblemState problemState = entry.getProblemState();
        return isStopCancelled || problemState == TalnolorDataTypes.ProblemState.CANCEL;
    }

    /**
     * Forwards the entry's stop into stop, or null for a null entry.
     */
    class StopUpdater implements Observer<StationTableEntry> {
        @Override
        public void onChanged(@Nullable StationTableEntry stationTableEntry) {
            updateStop(stationTableEntry);
        }

        public void updateStop(@Nullable StationTableEntry stationTableEntry) {
            stop.setValue((stationTableEntry != null) ? stationTableEntry.getStop() : null);
        }
    }

    /**
     * Ignores its argument and reads the current stop and direction, so the same logic serves both
     * sources. A null or empty formatted text hides the platform.
     */
    class PlatformUpdater implements Observer<Object> {
        @Override
        public void onChanged(@Nullable Object ignored) {
            Stop stop = EntryViewModel.this.stop.getValue();
            String platformText = formatter.createPlatformText(stop, isDepartureValue());
            EntryViewModel.this.platformText.setValue(platformText);
            platformVisible.setValue(!TextUtils.isEmpty(platformText));
            platformChangeVisible.setValue(isPlatformChanged(stop));
            if (stop != null) {
                platformChangeVisible.setValue(isDepartureValue() ? stop.hasDeparturePlatformChange() : stop.hasArrivalPlatformChange());
            } else {
                platformChangeVisible.setValue(false);
            }
        }
    }

    /**
     * Reads entryData and the direction at call time and ignores the argument, so either source
     * can trigger it.
     */
    class DirectionTextUpdater implements Observer<Object> {

        private final EntryFormatter formatter;

        public DirectionTextUpdater(EntryFormatter formatter) {
            this.formatter = formatter;
        }

        @Override
        public void onChanged(@Nullable Object ignored) {
            directionText.setValue(formatter.createDirectionText(entryData.getValue(), isDepartureValue()));
        }
    }

    /**
     * Ignores the mapped argument and reads entryData. Because the map is attached to entryData,
     * both are the same value when entryData triggers it.
     */
    class ProductIconMapper implements Function<StationTableEntry, Drawable> {

        @Override
        public Drawable apply(StationTableEntry input) {
            return createProductIcon(input);
        }

        public Drawable createProductIcon(StationTableEntry entry) {
            return formatter.createProductIcon(entryData.getValue());
        }
    }

    /**
     * Visible only when an adapter exists and holds at least one item; a null adapter gives false.
     */
    static class MessageListVisibleMapper implements Function<MessageRepresentationAdapter, Boolean> {

        @Override
        public Boolean apply(MessageRepresentationAdapter input) {
            return hasMessages(input);
        }

        public Boolean hasMessages(MessageRepresentationAdapter adapter) {
            return adapter != null && adapter.getCount() > 0;
        }
    }

    /**
     * Applies the same rule to the icon adapter: a non-null adapter with a count above zero.
     */
    static class MessageIconVisibleMapper implements Function<MessageRepresentationAdapter, Boolean> {

        @Override
        public Boolean apply(MessageRepresentationAdapter input) {
            return hasIconMessages(input);
        }

        public Boolean hasIconMessages(MessageRepresentationAdapter adapter) {
            return adapter != null && adapter.getCount() > 0;
        }
    }

    class CancelTextMapper implements Function<StationTableEntry, Boolean> {
        @Override
        public Boolean apply(StationTableEntry input) {
            return isCancelTextShown(input);
        }

        public Boolean isCancelTextShown(StationTableEntry input) {
            return isEntryCanceled(input);
        }
    }

    /**
     * A null stop yields a null name; otherwise the name is formatted for the current direction.
     */
    class StopNameMapper implements Function<Stop, String> {
        @Override
        public String apply(Stop input) {
            return createStopName(input);
        }

        public String createStopName(Stop input) {
            return input != null ? formatter.createStopName(input, isDepartureValue()) : null;
        }
    }

    /**
     * Builds the accessibility text from the entry, direction, countdown, cancel state, day value,
     * platform change, station-name flag and both adapters. It then remembers the result together
     * with the entry and countdown it was built for.
     */
    class ContentDescriptionUpdater implements Observer<Object> {

        private final EntryFormatter formatter;
        private ContentDescriptionCache cache;

        public ContentDescriptionUpdater(EntryFormatter formatter) {
            this.formatter = formatter;
        }

        @Override
        public void onChanged(@Nullable Object ignored) {
            if(isCacheValid()) return;

            Boolean isStationNameVisible = isStationNameVisible().getValue();
            //formatter creates the whole content description.
            String contentDescription = formatter.createContentDescription(entry,
                    isDepartureValue(), isCountdownCurrently(), isEntryCanceled(entry),
                    getDaysIntValue(), isPlatformChanged(entry.getStop()), (isStationNameVisible != null) && isStationNameVisible,
                    messageAdapter.getValue(), messageIconAdapter.getValue());

            cache = new ContentDescriptionCache(contentDescription, entry, isCountdownCurrently());

            EntryViewModel.this.contentDescription.setValue(contentDescription);
        }

        private boolean isCacheValid() {
            // The cache counts as valid for the same entry object and the same countdown. Since
            // entry is final, only a change of countdown forces a rebuild; the other inputs are
            // not part of this key.
            return cache != null && (entry == cache.entry && isCountdownCurrently() == cache.countdown);
        }
    }

 /**
  * Holds a built description along with the entry and countdown it was built from; toString lists
  * all three.
  */
 static class ContentDescriptionCache {
        public final String contentDescription;
        public final StationTableEntry entry;
        public final boolean countdown;

        public ContentDescriptionCache(String contentDescription, StationTableEntry entry, boolean countdown) {
            this.contentDescription = contentDescription;
            this.entry = entry;
            this.countdown = countdown;
        }

     @Override
     public String toString() {
         return "ContentDescriptionCache{" +
                 "contentDescription='" + contentDescription + '\'' +
                 ", entry=" + entry +
                 ", isCountdown=" + countdown +
                 '}';
     }
 }

    /**
     * Builds each bundle from entry's stop rather than from stop's value; stop, countdown and
     * departure act only as triggers.
     */
    class StopTimeUpdater implements Observer<Object> {
        @Override
        public void onChanged(@Nullable Object ignored) {
            stopTimeViewUpdate.setValue(new StopTimeView.BundledUpdate(entry.getStop(), isDepartureValue(), isCountdownCurrently(), getDaysIntValue(), "stationtable"));
        }
    }
}
