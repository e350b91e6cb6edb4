/*
 * Declares what every location source provides: LiveData for results, searching state, messages
 * and events, plus calls to search, cancel and pass on a new position. LocationSearchAggregator
 * both implements this interface and observes other implementations of it.
 */
package de.talnolor.locationsearch;

import androidx.lifecycle.LiveData;

import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.livedata.Event;

import kotlin.Unit;

/**
 * Basic interface to be implemented by location sources.
 */
public interface LocationSearchSource {

    LiveData<CharSequence> getMessage();

    LiveData<Boolean> getSearching();

    void updatePositioning(GeoPositioning geoPositioning);

    void cancel2();

    void search(String text);

    LiveData<Event<Unit>> getEvents();

    LiveData<LocationSearchResults> getLocations();
}
