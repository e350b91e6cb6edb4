/*
 * Combines several location search sources into single LiveData streams for results, searching
 * state, messages and events. The constructor picks the sources from its flags. addSource stores a
 * SourceState per source type and wires that source's LiveData into the mediators, so each update
 * is first recorded in the state and then recomputed into the merged value. search, cancel2 and
 * updatePositioning pass the call on to every registered source. Events are forwarded only from
 * the online source.
 */
package de.talnolor.locationsearch;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.livedata.Event;
import de.talnolor.utils.livedata.EventKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

/**
 * Aggregator for different sources for a location search.
 */
public class LocationSearchAggregator implements LocationSearchSource {

    public final MediatorLiveData<LocationSearchResults> locations = new MediatorLiveData<>();
    public final MediatorLiveData<Boolean> searching = new MediatorLiveData<>();
    public final MediatorLiveData<Event<Unit>> events = new MediatorLiveData<>();
    public final MediatorLiveData<CharSequence> message = new MediatorLiveData<>();

    /**
     * There is one state per source type. Adding the same type again replaces the stored state,
     * but the earlier LiveData stays attached to the mediators.
     */
    public final Map<LocationSearchItem.SourceType, SourceState> sourceStates = new HashMap<>();

    public LocationSearchAggregator(Context context, boolean online, boolean kernel, boolean stationsOnly, String attributeFilter, String typeFilter, boolean onlineSearchOnly) {
        // History is left out only in online-only mode, and contacts are left out in stations-only
        // or online-only mode. Online and kernel each depend on their own flag alone.
        if (!onlineSearchOnly) {
            addSource(LocationSearchItem.SourceType.HISTORY, new HistoryLocationSearch(context, stationsOnly));
        }
        if (online) {
            addSource(LocationSearchItem.SourceType.ONLINE, new OnlineLocationSearch(context, stationsOnly, attributeFilter, typeFilter));
        }
        if (kernel) {
            addSource(LocationSearchItem.SourceType.KERNEL, new KernelLocationSearch(context));
        }
        if (!(stationsOnly || onlineSearchOnly)) {
            addSource(LocationSearchItem.SourceType.CONTACTS, new ContactsLocationSearch(context));
        }
    }

    /**
     * These setters are reached only through observers that addSource installs, so the type is
     * always registered when they run.
     */
    private void setSourceLocations(LocationSearchItem.SourceType sourceType, LocationSearchResults locationSearchResults) {
        sourceStates.get(sourceType).locations = locationSearchResults;
        updateLocations();
    }

    private void setSourceMessage(LocationSearchItem.SourceType sourceType, CharSequence charSequence) {
        sourceStates.get(sourceType).message = charSequence;
        updateMessage();
    }

    private void setSourceSearching(LocationSearchItem.SourceType sourceType, Boolean accepted) {
        // A null searching value counts as not searching.
        sourceStates.get(sourceType).searching = accepted != null && accepted;
        updateSearching();
    }

    /**
     * The event's content is ignored; each online event raises a new event on the merged stream.
     */
    private void onSourceEvent(Event event) {
        EventKt.setEvent(events);
    }

    @Override
    public LiveData<CharSequence> getMessage() {
        return message;
    }

    @Override
    public LiveData<Boolean> getSearching() {
        return searching;
    }

    @Override
    public void updatePositioning(GeoPositioning geoPositioning) {
        for (SourceState searchSource : sourceStates.values()) {
            searchSource.source.updatePositioning(geoPositioning);
        }
    }

    @Override
    public void cancel2() {
        for (SourceState searchSource : sourceStates.values()) {
            searchSource.source.cancel2();
        }
    }

    @Override
    public void search(String string) {
        // Every source receives the same text, in HashMap iteration order, which has no defined
        // sequence.
        for (SourceState searchSource : sourceStates.values()) {
            searchSource.source.search(string);
        }
    }

    @Override
    public LiveData<Event<Unit>> getEvents() {
        return events;
    }

    @Override
    public LiveData<LocationSearchResults> getLocations() {
        return locations;
    }


    public final void addSource(LocationSearchItem.SourceType sourceType, LocationSearchSource locationSearchSource) {
        SourceState sourceState = new SourceState(locationSearchSource);
        sourceStates.put(sourceType, sourceState);
        locations.addSource(locationSearchSource.getLocations(), locationSearchResults -> setSourceLocations(sourceType, locationSearchResults));
        message.addSource(locationSearchSource.getMessage(), charSequence -> setSourceMessage(sourceType, charSequence));
        searching.addSource(locationSearchSource.getSearching(), accepted -> setSourceSearching(sourceType, accepted));
        if (sourceType == LocationSearchItem.SourceType.ONLINE) {
            events.addSource(locationSearchSource.getEvents(), this::onSourceEvent);
        }
    }


    public final void addLocationsFrom(LocationSearchResults results, LocationSearchItem.SourceType sourceType) {
        // Callers guard this with hasLocations, which confirms that the source is registered and
        // its list is non-null and non-empty.
        results.addAll(sourceStates.get(sourceType).locations);
    }

    public boolean hasSource(LocationSearchItem.SourceType sourceType) {
        return sourceStates.containsKey(sourceType);
    }

    public final boolean hasLocations(LocationSearchItem.SourceType sourceType) {
        SourceState sourceState = sourceStates.get(sourceType);
        return sourceState != null && sourceState.locations != null && !sourceState.locations.isEmpty();
    }

    /**
     * A message is shown only when the merged list exists and is empty. In that case the first
     * non-empty source message in map iteration order wins. For example, if online posts the empty
     * text while history has no message, the online text is used. Once any result exists, the
     * message becomes null.
     */
    public final void updateMessage() {
        LocationSearchResults list = locations.getValue();
        CharSequence itemListMessage = null;
        if (list != null && list.isEmpty()) {
            for (SourceState searchSource : sourceStates.values()) {
                if (searchSource.message != null && searchSource.message.length() > 0) {
                    itemListMessage = searchSource.message;
                    break;
                }
            }
        }
        // The value is set only when it changes, compared with equals, so observers are not
        // notified again for the same text.
        if ((message.getValue() == null && itemListMessage != null) || (message.getValue() != null && !message.getValue().equals(itemListMessage))) {
            message.setValue(itemListMessage);
        }
    }

    public final void updateSearching() {
        boolean isSearching = false;
        for (SourceState searchSource : sourceStates.values()) {
            if (searchSource.searching) {
                isSearching = true;
                break;
            }
        }
        // The flag is true while any source reports searching. It is set only when it differs from
        // the current value or has never been set.
        if (searching.getValue() == null || searching.getValue() != isSearching) {
            searching.setValue(isSearching);
        }
    }

    /**
     * With 3 history items, 5 kernel items and 10 online items, the 8 local items are sorted and
     * cut to 4. The online items are then merged, folding duplicates into existing entries, and
     * the list is sorted again. The first local list goes in through addAllRaw, so duplicates
     * within it are not merged.
     */
    public final void updateLocations() {
        LocationSearchResults locationSearchResults = new LocationSearchResults();
        if (hasLocations(LocationSearchItem.SourceType.HISTORY)) {
            addLocationsFrom(locationSearchResults, LocationSearchItem.SourceType.HISTORY);
        }
        if (hasLocations(LocationSearchItem.SourceType.CONTACTS)) {
            addLocationsFrom(locationSearchResults, LocationSearchItem.SourceType.CONTACTS);
        }
        if (hasLocations(LocationSearchItem.SourceType.KERNEL)) {
            addLocationsFrom(locationSearchResults, LocationSearchItem.SourceType.KERNEL);
        }
        locationSearchResults.sortItems();
        if (hasLocations(LocationSearchItem.SourceType.ONLINE)) {
            // Truncation happens only when online results exist; without them every local item is
            // kept.
            locationSearchResults.truncate(4);
            addLocationsFrom(locationSearchResults, LocationSearchItem.SourceType.ONLINE);
            locationSearchResults.sortItems();
        }
        locations.setValue(locationSearchResults);
        // The message depends on whether the merged list is empty, so it is recomputed after every
        // results change.
        updateMessage();
    }

    /**
     * Holds the last values one source reported. locations and message start as null and searching
     * as false until the source's LiveData emits.
     */
    public static class SourceState {
        public final LocationSearchSource source;
        public LocationSearchResults locations;
        public CharSequence message;
        public boolean searching;

        public SourceState(LocationSearchSource locationSearchSource) {
            this.source = locationSearchSource;
        }
    }

}
