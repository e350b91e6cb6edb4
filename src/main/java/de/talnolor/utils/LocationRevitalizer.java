/*
 * Replaces locations with stored versions keyed by Location.createKey. extractLocations fills a
 * map, and applyRevitalizedLocations later looks each location up by the same key and returns the
 * stored entry when the key is present.
 */
package de.talnolor.utils;

import de.talnolor.data.Location;

import java.util.Map;

public class LocationRevitalizer implements Revitalizer<Location>
{
    @Override
    public Location applyRevitalizedLocations(Location location, Map<String, Location> locationMap, boolean forResume)
    {
        String key = location.createKey();

        Location foundLocation = locationMap.get(key);
        // When resuming, a stored match keeps its other data but takes the incoming name. For
        // example, a stored "A" met by an incoming "B" is rebuilt with the name "B".
        if (forResume && foundLocation != null && !foundLocation.getName().equals(location.getName()))
        {
            foundLocation = new Location.Builder(foundLocation).withName(location.getName()).build();
        }

        // This checks containsKey, not foundLocation for null, so a key present in the map always
        // decides the result. Only a missing key returns the incoming location.
        if (locationMap.containsKey(key))
        {
            return foundLocation;
        }

        // Return given un-revitalized location
        return location;
    }

    @Override
    public void extractLocations(Location location, Map<String, Location> locationMap)
    {
        String key = location.createKey();
        // Locations with a null key are not stored, so later lookups return them unchanged.
        if (key != null)
        {
            locationMap.put(key, location);
        }
    }
}
