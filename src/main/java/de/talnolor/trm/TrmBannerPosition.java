/*
 * Enumerates banner and popup slots, each pairing a screen area with a place: top, bottom or pop.
 * The navigation drawer has only top and bottom. getAll hands out the constants in declaration
 * order, and trmFormat turns a constant into its lowercase, colon-separated text form.
 */
package de.talnolor.trm;

import java.util.Locale;

public enum TrmBannerPosition {
    CONNECTION_REQUEST_TOP,
    CONNECTION_REQUEST_BOTTOM,
    CONNECTION_REQUEST_POP,

    CONNECTION_OVERVIEW_TOP,
    CONNECTION_OVERVIEW_BOTTOM,
    CONNECTION_OVERVIEW_POP,

    CONNECTION_DETAILS_TOP,
    CONNECTION_DETAILS_BOTTOM,
    CONNECTION_DETAILS_POP,

    DEPARTURE_REQUEST_TOP,
    DEPARTURE_REQUEST_BOTTOM,
    DEPARTURE_REQUEST_POP,

    DEPARTURE_RESULTS_TOP,
    DEPARTURE_RESULTS_BOTTOM,
    DEPARTURE_RESULTS_POP,

    MOBILITY_MAP_TOP,
    MOBILITY_MAP_BOTTOM,
    MOBILITY_MAP_POP,

    NAVIGATION_DRAWER_TOP,
    NAVIGATION_DRAWER_BOTTOM,

    JOURNEY_DETAILS_TOP,
    JOURNEY_DETAILS_BOTTOM,
    JOURNEY_DETAILS_POP,

    LOCATION_DETAILS_TOP,
    LOCATION_DETAILS_BOTTOM,
    LOCATION_DETAILS_POP,

    HOME_TOP,
    HOME_BOTTOM,
    HOME_POP;

    /**
     * Builds a fresh array on each call, in declaration order, so a caller may change it without
     * affecting other callers.
     */
    public static TrmBannerPosition[] getAll() {
        return new TrmBannerPosition[]{
                CONNECTION_REQUEST_TOP, CONNECTION_REQUEST_BOTTOM, CONNECTION_REQUEST_POP,
                CONNECTION_OVERVIEW_TOP, CONNECTION_OVERVIEW_BOTTOM, CONNECTION_OVERVIEW_POP,
                CONNECTION_DETAILS_TOP, CONNECTION_DETAILS_BOTTOM, CONNECTION_DETAILS_POP,
                DEPARTURE_REQUEST_TOP, DEPARTURE_REQUEST_BOTTOM, DEPARTURE_REQUEST_POP,
                DEPARTURE_RESULTS_TOP, DEPARTURE_RESULTS_BOTTOM, DEPARTURE_RESULTS_POP,
                MOBILITY_MAP_TOP, MOBILITY_MAP_BOTTOM, MOBILITY_MAP_POP,
                NAVIGATION_DRAWER_TOP, NAVIGATION_DRAWER_BOTTOM,
                JOURNEY_DETAILS_TOP, JOURNEY_DETAILS_BOTTOM, JOURNEY_DETAILS_POP,
                LOCATION_DETAILS_TOP, LOCATION_DETAILS_BOTTOM, LOCATION_DETAILS_POP,
                HOME_TOP, HOME_BOTTOM, HOME_POP
        };
    }

    /**
     * Splits the constant name at its last underscore, so CONNECTION_REQUEST_TOP becomes
     * "connection_request:top". Every constant here contains an underscore, so the index is never
     * -1.
     */
    public String trmFormat() {
        String s = toString();
        int ind = s.lastIndexOf('_');
        // Lowercasing with Locale.ROOT keeps the result the same whatever the device language.
        return (s.substring(0, ind) + ":" + s.substring(ind + 1)).toLowerCase(Locale.ROOT);
    }

}
