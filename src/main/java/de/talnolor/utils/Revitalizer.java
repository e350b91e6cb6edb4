package de.talnolor.utils;

import de.talnolor.data.Location;

import java.util.Map;

/**
 * Refreshes the locations held by stored items (history entries, requests): extractLocations
 * collects them into a map keyed by Location.createKey, and applyRevitalizedLocations puts the
 * updated locations of that map back into an item.
 */
public interface Revitalizer<T> {

    /**
     * Returns the item with its locations replaced from the map; forResume keeps the item's own
     * location names.
     */
    T applyRevitalizedLocations(T item, Map<String, Location> locationMap, boolean forResume);

    void extractLocations(T item, Map<String, Location> locationMap);
}
