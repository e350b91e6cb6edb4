package de.talnolor.notification;

import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Journey;
import de.talnolor.data.Stop2;
import de.talnolor.data.StopSequence;

/**
 * The alert time at one stop of a journey: the stop's real-time departure (or arrival) where one
 * is known, else its planned time, on the day of the journey's stop sequence, less the lead
 * minutes.
 */
public class StopAlertItem {
    private final long alertTime;

    public StopAlertItem(Journey journey, int stopIdx, boolean isDeparture, int leadMinutes) {
        StopSequence stops = journey.getAllStops();
        Stop2 stop = stops.get(stopIdx);
        int time;
        if (isDeparture) {
            time = stop.getRtDepartureTime() >= 0 ? stop.getRtDepartureTime() : stop.getDepartureTime();
        } else {
            time = stop.getRtArrivalTime() >= 0 ? stop.getRtArrivalTime() : stop.getArrivalTime();
        }
        DateTimeValue day = stops.getDepDate() != null ? stops.getDepDate() : new DateTimeValue();
        alertTime = day.withTime(time).toEpochMillis() - leadMinutes * 60L * 1000L;
    }

    /**
     * @return the alert time in epoch milliseconds
     */
    public long getAlertTime() {
        return alertTime;
    }
}
