package de.talnolor.maps.component;

/**
 * How the my-location marker takes its bearing: REGULAR from the location updates, ACTIVE_COMPASS
 * from the device's compass while the map follows the current position.
 */
public enum BearingUpdateMode {
    REGULAR,
    ACTIVE_COMPASS
}
