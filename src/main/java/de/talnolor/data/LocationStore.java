/*
 * Holds a query and exposes matching locations and their Event2 lists.
 */
package de.talnolor.data;

import java.util.List;

public interface LocationStore {
    void setQuery(String query);

    List<Location> getLocations();

    List<Event2> findByLocation(Location loc);

    List<Event2> getAll();
}
