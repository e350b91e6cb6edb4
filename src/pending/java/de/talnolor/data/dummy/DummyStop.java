/*
 * Supplies a Stop whose every method returns a fixed value that depends on no input. The location
 * is built from "-", attributes come from DummyFactory, departure time is 5 and both realtime
 * times are 2. Everything else is 0, null or false, so there are no messages and no platforms.
 */
package de.talnolor.data.dummy;

import de.talnolor.data.Attribute;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Message;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;

/**
 * A dummy stop with fixed placeholder values.
 */
public class DummyStop implements Stop
{
    @Override
    public Location getLocation()
    {
        // Builds a new Location on each call, so two calls return distinct objects built from the
        // same string.
        return new Location("-");
    }

    @Override
    public JourneyPropertyList<Attribute> getAttributes()
    {
        return DummyFactory.getDummyJourneyPropertyList();
    }

    @Override
    public int getArrivalDelayColor()
    {
        // Both delay colors are 0, and both time zone offsets are 0.
        return 0;
    }

    @Override
    public Platform getArrivalPlatform()
    {
        return null;
    }

    @Override
    public int getArrivalTime()
    {
        return 0;
    }

    @Override
    public int getArrivalTimeZoneOffset()
    {
        return 0;
    }

    @Override
    public int getDepartureDelayColor()
    {
        return 0;
    }

    @Override
    public Platform getDeparturePlatform()
    {
        return null;
    }

    @Override
    public int getDepartureTime()
    {
        // Departure 5 and arrival 0 leave a fixed gap of 5 between the two scheduled times.
        return 5;
    }

    @Override
    public int getDepartureTimeZoneOffset()
    {
        return 0;
    }

    @Override
    public Location getIndoorStart()
    {
       return null;
    }

    @Override
    public Location getIndoorTarget()
    {
        return null;
    }

    @Override
    public Message getMessage(int idx)
    {
        return null;
    }

    @Override
    public int getMessageCount()
    {
        return 0;
    }

    @Override
    public int getRtArrivalTime()
    {
        // The realtime arrival of 2 differs from the scheduled arrival of 0, while the realtime
        // departure of 2 comes before the scheduled departure of 5.
        return 2;
    }

    @Override
    public int getRtDepartureTime()
    {
        return 2;
    }

    @Override
    public boolean hasArrivalApproxDelay()
    {
        return false;
    }

    @Override
    public boolean hasArrivalPlatformChange()
    {
        return false;
    }

    @Override
    public boolean hasDepartureApproxDelay()
    {
        return false;
    }

    @Override
    public boolean hasDeparturePlatformChange()
    {
        return false;
    }

    @Override
    public boolean isAdditionalStop()
    {
        return false;
    }

    @Override
    public boolean isArrivalCanceled()
    {
        return false;
    }

    @Override
    public boolean isArrivalHideTime()
    {
        return false;
    }

    @Override
    public boolean isDepartureCanceled()
    {
        return false;
    }

    @Override
    public boolean isDepartureHideTime()
    {
        return false;
    }

}
