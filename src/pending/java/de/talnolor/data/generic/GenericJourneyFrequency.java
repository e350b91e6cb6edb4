/*
 * Holds a list of journeys together with a shortest and a longest wait time, all exactly as passed
 * to the constructor.
 */
package de.talnolor.data.generic;

import de.talnolor.data.Journey;
import de.talnolor.data.JourneyFrequency;

import java.util.List;

public class GenericJourneyFrequency implements JourneyFrequency
{

    private int shortestWaitTime;
    private int longestWaitTime;
    private List<Journey> journeys;

    public GenericJourneyFrequency(int shortestWaitTime, int longestWaitTime, List<Journey> journeys)
    {
        this.shortestWaitTime = shortestWaitTime;
        this.longestWaitTime = longestWaitTime;
        // The two bounds are not checked against each other, and the list is stored and returned
        // as the same reference, so later changes by the caller show through.
        this.journeys = journeys;
    }

    @Override
    public int getShortestWaitTime()
    {
        return this.shortestWaitTime;
    }

    @Override
    public int getLongestWaitTime()
    {
        return this.longestWaitTime;
    }

    @Override
    public List<Journey> getJourneys()
    {
        return this.journeys;
    }

}
