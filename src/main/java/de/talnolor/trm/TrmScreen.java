/*
 * Lists the app screens, and getAll returns a new array of every constant in declaration order.
 * Unlike TrmBannerPosition, it has no navigation drawer entry.
 */
package de.talnolor.trm;

public enum TrmScreen {
    CONNECTION_REQUEST,
    CONNECTION_OVERVIEW,
    CONNECTION_DETAILS,
    DEPARTURE_REQUEST,
    DEPARTURE_RESULTS,
    MOBILITY_MAP,
    JOURNEY_DETAILS,
    LOCATION_DETAILS,
    HOME;

    public static TrmScreen[] getAll() {
        return new TrmScreen[]{
                CONNECTION_REQUEST, CONNECTION_OVERVIEW, CONNECTION_DETAILS,
                DEPARTURE_REQUEST, DEPARTURE_RESULTS, MOBILITY_MAP, JOURNEY_DETAILS, LOCATION_DETAILS, HOME
        };
    }
}
