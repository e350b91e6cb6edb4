/*
 * A list of journeys with their longest and shortest wait times.
 */
package de.talnolor.data;

import java.util.List;

public interface JourneyFrequency {
    List<Journey> getJourneys();
    int getLongestWaitTime();
    int getShortestWaitTime();
}
