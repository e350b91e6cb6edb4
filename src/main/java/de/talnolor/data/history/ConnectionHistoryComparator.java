/*
 * Orders connection history items so that unexpired connections come before expired ones.
 * Unexpired items run ascending: first by departure day and destination arrival time, then by the
 * full origin departure date-time. Expired items run descending on the same two keys, in the
 * reverse order of priority. Both groups fall back to destination and then origin station names.
 * Pairs in which either item is not a ConnectionHistoryItem compare as equal.
 */
package de.talnolor.data.history;

import de.talnolor.data.Connection;
import de.talnolor.utils.comparison.AlphanumComparator;

import java.util.Comparator;

public class ConnectionHistoryComparator implements Comparator<HistoryItem<Connection>> {

    /**
     * Combines the departure date with the origin's departure time, so connections on the same day
     * are ordered by their actual start time.
     */
    public final int compareByOriginTime(Connection c1, Connection c2) {
        return c1.getDepartureDate().withTime(c1.getOrigin().getDepartureTime())
                .compareTo(c2.getDepartureDate().withTime(c2.getOrigin().getDepartureTime()));
    }

    public final int compareByDate(Connection c1, Connection c2) {
        // Compares by day first, then by destination arrival time on the same day. For example,
        // days 10 and 12 give -2.
        int dateDiff = c1.getDepartureDate().daysSinceBase() - c2.getDepartureDate().daysSinceBase();
        return dateDiff == 0 ? c1.getDestination().getArrivalTime() - c2.getDestination()
                .getArrivalTime() : dateDiff;
    }

    public final int compareExpired(ConnectionHistoryItem i1, ConnectionHistoryItem i2) {
        Connection c1 = i1.getData();
        Connection c2 = i2.getData();
        // Negated so the most recent past departures come first; a date-time one day later gives a
        // negative result.
        int result = -compareByOriginTime(c1, c2);
        if (result == 0) {
            result = -compareByDate(c1, c2);
        }
        if (result == 0) {
            result = compareNames(c1, c2);
        }
        return result;
    }

    public final int compareUnexpired(ConnectionHistoryItem i1, ConnectionHistoryItem i2) {
        Connection c1 = i1.getData();
        Connection c2 = i2.getData();
        // Ascending, so the soonest upcoming trips come first.
        int result = compareByDate(c1, c2);
        if (result == 0) {
            result = compareByOriginTime(c1, c2);
        }
        return result == 0 ? compareNames(c1, c2) : result;

    }

    public final int compareNames(Connection c1, Connection c2) {
        String firstStationTo = c1.getDestination().getLocation().getName();
        String secondStationTo = c2.getDestination().getLocation().getName();
        // Destination names decide first, compared with AlphanumComparator. Origin names are
        // consulted only when the destinations tie.
        int result = new AlphanumComparator().compare(firstStationTo, secondStationTo);

        if (result == 0) {
            String firstStationFrom = c1.getOrigin().getLocation().getName();
            String secondStationFrom = c2.getOrigin().getLocation().getName();
            result = new AlphanumComparator().compare(firstStationFrom, secondStationFrom);
        }

        return result;
    }


    /**
     * Compare connection history items - unexpired connections are ordered before expired ones.
     *
     * @param c1 connection history item
     * @param c2 connection history item
     * @return the comparison result, 0 if one of the items is no connection history item
     */
    @Override
    public int compare(HistoryItem<Connection> c1, HistoryItem<Connection> c2) {
        if (c1 instanceof ConnectionHistoryItem && c2 instanceof ConnectionHistoryItem) {
            ConnectionHistoryItem ci1 = (ConnectionHistoryItem) c1;
            ConnectionHistoryItem ci2 = (ConnectionHistoryItem) c2;
            // Mixed pairs: an expired first item returns 1 and an unexpired one returns -1, so
            // every unexpired item sorts ahead of every expired one.
            if (ci1.isExpired()) {
                return ci2.isExpired() ? compareExpired(ci1, ci2) : 1;
            } else {
                return ci2.isExpired() ? -1 : compareUnexpired(ci1, ci2);
            }
        }
        return 0;
    }
}
