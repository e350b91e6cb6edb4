/*
 * Stand-in for org.altbeacon.beacon.Beacon (AltBeacon Android library, not served by the
 * registry). Only the members this project calls: the three identifiers and the distance.
 */
package org.altbeacon.beacon;

/**
 * A ranged iBeacon/AltBeacon: UUID (id1), major (id2), minor (id3) and the estimated distance in
 * metres (a negative value when unknown).
 */
public class Beacon {
    private final Identifier id1;
    private final Identifier id2;
    private final Identifier id3;
    private final double distance;

    public Beacon(Identifier id1, Identifier id2, Identifier id3, double distance) {
        this.id1 = id1;
        this.id2 = id2;
        this.id3 = id3;
        this.distance = distance;
    }

    public Identifier getId1() {
        return id1;
    }

    public Identifier getId2() {
        return id2;
    }

    public Identifier getId3() {
        return id3;
    }

    public double getDistance() {
        return distance;
    }
}
