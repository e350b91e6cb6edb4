/*
 * Connection section that is also a journey and stop sequence, adding a reservation and parallel
 * trains by position.
 */
package de.talnolor.data;

public interface JourneyConSection extends ConSection, Journey, StopSequence {
    Reservation getReservation();
    void setReservation(Reservation reservation);
    boolean containsIntermediateStops();
    Journey getParallelTrain(int position);
    int getParallelTrainCount();
}
