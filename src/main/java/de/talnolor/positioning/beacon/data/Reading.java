package de.talnolor.positioning.beacon.data;

/** Information about a single detected beacon at a specific point in time. */
public class Reading {
    /** The beacon that was detected. */
    public Beacon beacon;
    /** The RSSI (received signal strength indicator) of the beacon. */
    public double rssi;
    /** Timestamp of the recording. */
    public long time;

    public Reading(final Beacon beacon, final double rssi, final long time) {
        this.beacon = beacon;
        this.rssi = rssi;
        this.time = time;
    }

    /**
     * Uses the current rssi, because the fields are mutable.
     */
    public double distance() {
        return distance(rssi, beacon.txPower);
    }
    @Override public String toString() {
        return "Reading{" +
                "beacon=" + beacon +
                ", rssi=" + rssi +
                ", time=" + time +
                '}';
    }

    public String toShortString() {
        // String.format uses the default locale, so the decimal separator can vary.
        return beacon.shortRepr() + " " + String.format("%.1f",rssi) + " " + String.format("%.1fm", distance());
    }

    public static double distance(double rssi, int txPower) {
        // Constants-based estimate from the RSSI/txPower ratio
        final double rssi_ratio = rssi*1.0/txPower;
        // Example with txPower -59: rssi -59 gives about 1.01 m, and rssi -70 (ratio 1.19) gives
        // about 3.5 m. Both branches meet near 1 m at a ratio of 1.
        if (rssi_ratio < 1.0) {
            return Math.pow(rssi_ratio, 10);
        }
        else {
            double distance = (0.89976)*Math.pow(rssi_ratio,7.7095) + 0.111;
            return distance;
        }
    }
}
