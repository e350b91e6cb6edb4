/*
 * Stand-in for org.altbeacon.beacon.Region (AltBeacon Android library, not served by the
 * registry). Only the members this project calls: getUniqueId(), and equality by that id.
 */
package org.altbeacon.beacon;

/**
 * A named set of beacons to range or monitor; two regions are the same when their ids are.
 */
public class Region {
    private final String uniqueId;

    public Region(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Region && uniqueId.equals(((Region) other).uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }
}
