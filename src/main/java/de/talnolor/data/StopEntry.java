/*
 * Gives access to a stop, a time value and a journey for one list entry.
 */
package de.talnolor.data;

public interface StopEntry {

    Stop2 getStop();

    DateTimeValue getTime();

    Journey2 getJourney();
}
