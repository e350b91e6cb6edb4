/*
 * Builds an in-memory store of events and their locations from an HCI event-location geo-position
 * response, and answers location and event queries, optionally narrowed to one group id. The
 * constructor converts all locations of the common block first, because each event conversion is
 * handed the finished locations array. It then sorts the events by date-time. setQuery stores the
 * filter that findByLocation, getLocations and getAll all consult through matchesFilter, and a
 * null or empty filter lets every event through.
 */
package de.talnolor.data.hci;

import android.text.TextUtils;

import de.talnolor.data.Event2;
import de.talnolor.data.Location;
import de.talnolor.data.LocationStore;
import de.talnolor.hci.model.CommonInfo;
import de.talnolor.hci.model.HCIEventLocation;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIServiceResult_EventLocGeoPos;
import de.talnolor.hci.parser.LocationParser2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ConnectionList implements LocationStore {

    public final Location[] locations;
    public final Event2[] connections;
    /**
     * Null or empty means no filtering; otherwise an event matches only when its group id equals
     * this string.
     */
    public String filter;

    public ConnectionList(HCIServiceResult_EventLocGeoPos response) {
        CommonInfo common = response.getCommon();
        // Both locations and events are resolved against the common block, so a response without
        // one is rejected before any array is built.
        if (common == null) {
            throw new IllegalArgumentException("HCICommon invalid");
        }
        // Locations keep the order of the common location list.
        locations = new Location[common.getLocations().size()];
        for (int i = 0; i < common.getLocations().size(); i++) {
            HCILocation loc = common.getLocations().get(i);
            locations[i] = new LocationParser2().toLocation(loc, common);
        }
        List<HCIEventLocation> connList = response.getEvtLocL();
        connections = new Event2[connList.size()];
        for (int i = 0; i < connList.size(); i++) {
            HCIEventLocation connection = connList.get(i);
            // The converter receives the locations array filled above, so the location loop must
            // run before this one.
            connections[i] = EventLocationConverter.convertEventLocation(connection, common, locations);
        }
        // Sorting here means every query below returns events in time order without sorting again.
        sortConnections();
    }

    public final void sortConnections() {
        // Arrays.sort on objects is stable, so events with equal date-times keep the order the
        // server sent them in.
        Arrays.sort(connections, ConnectionList::compareConnections);
    }

    public static int compareConnections(Event2 o1, Event2 o2) {
        return o1.getDateTime().compareTo(o2.getDateTime());
    }

    @Override
    public List<Event2> findByLocation(Location loc) {
        List<Event2> result = new ArrayList<>();
        for (Event2 conn : connections) {
            if (matchesFilter(conn)) {
                // A location matches by identity or by equal name, so a different Location object
                // with the same name still finds the events.
                if (conn.getLocation() == loc || conn.getLocation().getName().equals(loc.getName())) {
                    result.add(conn);
                }
            }
        }
        return result;
    }

    @Override
    public List<Location> getLocations() {
        // With no filter, every location is returned, even one without events; with a filter, only
        // locations of matching events are returned, deduplicated with equals, in event time
        // order. Example: events A(X, g1), B(Y, g2), C(X, g1) with filter "g1" give [X].
        if (TextUtils.isEmpty(filter)) {
            return new ArrayList<>(Arrays.asList(locations));
        }
        List<Location> result = new ArrayList<>();
        for (Event2 conn : connections) {
            if (matchesFilter(conn) && !result.contains(conn.getLocation())) {
                result.add(conn.getLocation());
            }
        }
        return result;
    }

    @Override
    public void setQuery(String query) {
        filter = query;
    }

    @Override
    public List<Event2> getAll() {
        if (TextUtils.isEmpty(filter)) {
            // A new list is returned so callers can change it without touching the array.
            return new ArrayList<>(Arrays.asList(connections));
        } else {
            List<Event2> result = new ArrayList<>();
            for (Event2 conn : connections) {
                if (matchesFilter(conn)) {
                    result.add(conn);
                }
            }
            return result;
        }
    }

    public final boolean matchesFilter(Event2 conn) {
        // The comparison is exact and case-sensitive: filter "7" matches group id "7" but not
        // "07", and an event with a null group id never matches a non-empty filter.
        return TextUtils.isEmpty(filter) || filter.equals(conn.getGroupId());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectionList that = (ConnectionList) o;

        // The filter takes part in equality, so the same data with different queries is not equal.
        if (!Arrays.equals(locations, that.locations)) return false;
        if (!Arrays.equals(connections, that.connections)) return false;
        return Objects.equals(filter, that.filter);
    }

    @Override
    public int hashCode() {
        // The hash is taken over the same three fields as equals, so equal lists hash alike.
        int result = Arrays.hashCode(locations);
        result = 31 * result + Arrays.hashCode(connections);
        result = 31 * result + (filter != null ? filter.hashCode() : 0);
        return result;
    }
}
