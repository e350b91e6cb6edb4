/*
 * Wraps a single Event2 so it can be used wherever a LocationStore is expected. getAll and
 * getLocations each return a new one-element list built from that event. Equality and hashing
 * follow the wrapped event.
 */
package de.talnolor.events;

import de.talnolor.data.Event2;
import de.talnolor.data.Location;
import de.talnolor.data.LocationStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SingleJourneyEvents implements LocationStore {

    public final Event2 journey;

    public SingleJourneyEvents(Event2 journey) {
        this.journey = journey;
    }

    @Override
    public List<Event2> findByLocation(Location location) {
        return null;
    }

    @Override
    public List<Location> getLocations() {
        // A new list is built on every call, so a caller can change the returned list without
        // affecting the store or later results.
        var result = new ArrayList<Location>();
        result.add(journey.getLocation());
        return result;
    }

    @Override
    public void setQuery(String journeyId) {

    }

    @Override
    public List<Event2> getAll() {
        var result = new ArrayList<Event2>();
        result.add(journey);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SingleJourneyEvents that = (SingleJourneyEvents) o;
        return Objects.equals(journey, that.journey);
    }

    @Override
    public int hashCode() {
        return journey.hashCode();
    }
}
