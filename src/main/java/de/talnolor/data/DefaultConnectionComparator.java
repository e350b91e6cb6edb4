/*
 * Orders connections for a result list. A connection with id "MASTERCON-0" always sorts ahead of
 * all others, and after that the sort mode decides. In the DURATION and COMFORT modes, ties are
 * broken by times, and the TIME mode uses times directly. compareByTimes uses departureFirst to
 * choose whether departures or arrivals are compared first. compareDepartures and compareArrivals
 * turn each side's departure date plus a stop time into minutes and subtract them.
 */
package de.talnolor.data;

import java.util.Comparator;

/**
 * Default {@link Comparator} for Connections, sorts by given connection sort mode and departure/arrival time
 */
public class DefaultConnectionComparator implements Comparator<Connection> {

    private final TalnolorDataTypes.ConnectionSortMode sortMode;
    private final boolean departureFirst;

    public DefaultConnectionComparator(TalnolorDataTypes.ConnectionSortMode sortMode, boolean departureFirst) {
        this.sortMode = sortMode;
        this.departureFirst = departureFirst;
    }

    @Override
    public int compare(Connection left, Connection right) {
        // special handling since "MASTERCON-0" always has to be first if it exists
        if ("MASTERCON-0".equals(left.getId())) {
            // Two "MASTERCON-0" connections compare as equal, so the special case still gives a
            // consistent ordering.
            return "MASTERCON-0".equals(right.getId()) ? 0 : -1;
        } else if ("MASTERCON-0".equals(right.getId())) {
            return 1;
        }

        int result = 0;
        switch (sortMode) {
            case TIME:
                result = compareByTimes(left, right);
                break;

            case DURATION:
                // Plain subtraction puts the shorter connection first; for example, durations 95
                // and 120 give -25, so the left one sorts earlier.
                result = left.getDuration() - right.getDuration();
                break;

            case COMFORT:
                // Fewer transfers sort first. Equal transfer counts give 0, which then falls
                // through to the time fallback.
                result = left.getTransferCount() - right.getTransferCount();
                break;
        }

        // use times as fallback when results within different connection sort modes match
        if (result == 0 && sortMode != TalnolorDataTypes.ConnectionSortMode.TIME) {
            // Skipped for TIME, because compareByTimes has already run and would only repeat the
            // same result.
            result = compareByTimes(left, right);
        }

        return result;
    }

    private int compareByTimes(Connection left, Connection right) {
        int result = 0;

        // When departureFirst is true, the order is departure, then arrival. When it is false, it
        // is arrival, then departure.
        if (departureFirst) {
            result = compareDepartures(left, right);
        }

        // compare arrivals
        if (result == 0) {
            result += compareArrivals(left, right);
        }

        // for arrival time search use departures as second criteria
        if (!departureFirst) {
            // Departure is only consulted when the arrivals tie, so it acts as the second
            // criterion for arrival searches.
            if (result == 0) {
                result += compareDepartures(left, right);
            }
        }

        return result;
    }

    private int compareDepartures(Connection left, Connection right) {
        int result;
        MyCalendar leftDeparture =
                new MyCalendar(left.getDepartureDate().daysSinceBase(), left.getOrigin().getDepartureTime());
        MyCalendar rightDeparture = new MyCalendar(right.getDepartureDate().daysSinceBase(),
                right.getOrigin().getDepartureTime());
        result = leftDeparture.getTimeInMinutes() - rightDeparture.getTimeInMinutes();
        return result;
    }

    private int compareArrivals(Connection left, Connection right) {
        int result;
        // Both arrivals are anchored to their connection's departure date, so they are compared as
        // minutes relative to that day.
        MyCalendar leftArrival =
                new MyCalendar(left.getDepartureDate().daysSinceBase(), left.getDestination().getArrivalTime());
        MyCalendar rightArrival =
                new MyCalendar(right.getDepartureDate().daysSinceBase(), right.getDestination().getArrivalTime());
        result = leftArrival.getTimeInMinutes() - rightArrival.getTimeInMinutes();
        return result;
    }
}
