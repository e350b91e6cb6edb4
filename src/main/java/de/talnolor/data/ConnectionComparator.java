/*
 * Orders connections for sorting: a connection whose id is MASTERCON-0 always sorts first, then
 * the chosen sort type decides, and times break any remaining tie.
 */
package de.talnolor.data;

import java.util.Comparator;

public class ConnectionComparator implements Comparator<Connection> {

    public final TalnolorDataTypes.ConnectionSortType sortType;
    public final boolean useArrival;

    public ConnectionComparator(TalnolorDataTypes.ConnectionSortType sortType,
                                boolean useArrival) {
        this.sortType = sortType;
        this.useArrival = useArrival;
    }

    @Override
    public int compare(Connection conn1, Connection conn2) {
        // A MASTERCON-0 connection goes before every other connection, and two such connections
        // count as equal.
        if ("MASTERCON-0".equals(conn1.getId())) {
            return "MASTERCON-0".equals(conn2.getId()) ? 0 : -1;
        }
        if ("MASTERCON-0".equals(conn2.getId())) {
            return 1;
        }

        int r = 0;
        switch (sortType) {
            case TIME_AUTO:
                r = compareByTime(conn1, conn2);
                break;
            case DURATION:
                // Sorts ascending by duration; for durations 90 and 60, r = 30, so the 60
                // connection comes first.
                r = conn1.getDuration() - conn2.getDuration();
                break;
            case COMFORT:
                r = conn1.getTransferCount() - conn2.getTransferCount();
                break;
        }

        // For DURATION or COMFORT, equal values fall back to the time order; TIME_AUTO has already
        // used it.
        if (r == 0 && sortType != TalnolorDataTypes.ConnectionSortType.TIME_AUTO) {
            r = compareByTime(conn1, conn2);
        }

        return r;
    }

    public final int compareByStart(Connection conn1, Connection conn2) {
        DateTimeValue d1 = conn1.getDepartureDate().withTime(conn1.getOrigin().getDepartureTime());
        DateTimeValue d2 = conn2.getDepartureDate().withTime(conn2.getOrigin().getDepartureTime());
        return d1.compareTo(d2);
    }

    public final int compareByEnd(Connection conn1, Connection conn2) {
        // The arrival time is combined with the departure date of the same connection.
        DateTimeValue d1 = conn1.getDepartureDate().withTime(conn1.getDestination().getArrivalTime());
        DateTimeValue d2 = conn2.getDepartureDate().withTime(conn2.getDestination().getArrivalTime());
        return d1.compareTo(d2);
    }

    public final int compareByTime(Connection conn1, Connection conn2) {
        // With useArrival the arrival decides and departure breaks ties; otherwise departure
        // decides and arrival breaks ties. Example: two trips both leaving at 08:00 and arriving
        // at 09:10 and 09:00 sort with the 09:00 arrival first.
        int r = (useArrival) ? compareByEnd(conn1, conn2) : 0;
        if (r == 0) {
            r = compareByStart(conn1, conn2);
        }
        if (!useArrival && r == 0) {
            r = compareByEnd(conn1, conn2);
        }
        return r;
    }
}
