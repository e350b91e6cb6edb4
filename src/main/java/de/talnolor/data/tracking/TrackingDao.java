/*
 * Declares the two storage operations for tracking events: inserting one event and reading all of
 * them.
 */
package de.talnolor.data.tracking;

import java.util.List;

public interface TrackingDao {
    void insert(TrackingEvent event);

    List<TrackingEvent> getAll();
}
