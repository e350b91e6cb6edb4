/*
 * Callback contract that delivers a geo positioning result together with its outcome category and
 * whether a manual request triggered it.
 */
package de.talnolor.home.view;

import de.talnolor.positioning.GeoPositioning;

/**
 * An interface which enables classes to receive geo positioning results
 */
public interface GeoPositioningListener {
    void onPositionResult(GeoPositioning result, PositioningResult type, boolean manual);

    enum PositioningResult {
        ERROR_NOTFOUND,
        ERROR_INACTIVE,
        TIMEOUT,
        FOUND;

        /**
         * Returns a new array of the four outcomes in declaration order.
         */
        public static PositioningResult[] all() {
            return new PositioningResult[]{ERROR_NOTFOUND, ERROR_INACTIVE, TIMEOUT, FOUND};
        }
    }

}
