/*
 * An immutable value that ties a beacon id string to start and forget distances, a forget duration
 * and a text. Beyond holding these values, its only behavior is formatting them in toString.
 */
package de.talnolor.positioning.beacon.data;

public class Event {
    public final String beaconId;
    public final int distanceStart;
    public final int distanceForget;
    public final int durationForget;
    public final String eventText;

    public Event(String beaconId, int distanceStart, int distanceForget, int durationForget, String eventText) {
        this.beaconId = beaconId;
        this.distanceStart = distanceStart;
        this.distanceForget = distanceForget;
        this.durationForget = durationForget;
        this.eventText = eventText;
    }

    /**
     * Only eventText is quoted. beaconId is printed without quotes.
     */
    @Override public String toString() {
        return "Event{" +
                "beaconId=" + beaconId +
                ", distanceStart=" + distanceStart +
                ", distanceForget=" + distanceForget +
                ", durationForget=" + durationForget +
                ", eventText='" + eventText + '\'' +
                '}';
    }
}
