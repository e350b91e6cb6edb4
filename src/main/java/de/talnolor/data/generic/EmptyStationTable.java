/*
 * Stands in for a station table that holds nothing. It keeps the request parameters it was built
 * with and derives the departure flag from them. Every entry, message, journey, error and time
 * accessor returns null, zero or false.
 */
package de.talnolor.data.generic;

import de.talnolor.data.Journey2;
import de.talnolor.data.Message2;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.StationTable;
import de.talnolor.data.StationTableEntry;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;

/**
 * Defines an empty station table for the given request parameters.
 */
public class EmptyStationTable implements StationTable
{
    private TalnolorStationTableRequestParams requestParams;

    public EmptyStationTable(TalnolorStationTableRequestParams requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public TalnolorStationTableRequestParams getRequestParams()
    {
        return requestParams;
    }

    @Override
    public boolean isDepartureTable()
    {
        // Reads the stored parameters on each call, so a table built with null parameters throws
        // NullPointerException here.
        return requestParams.isDepart();
    }

    @Override
    public StationTableEntry get(int i)
    {
        // Returns null for every index; size() reports 0, so loops bounded by size never reach
        // this.
        return null;
    }

    @Override
    public Message2 getMessage(int idx)
    {
        return null;
    }

    @Override
    public int getMessageCount()
    {
        return 0;
    }

    @Override
    public Journey2 getReferenceJourney()
    {
        return null;
    }

    @Override
    public RequestError getRequestError()
    {
        return null;
    }

    @Override
    public MyCalendar getUpdateTime()
    {
        return null;
    }

    @Override
    public boolean isOffline()
    {
        return false;
    }

    @Override
    public int size()
    {
        return 0;
    }
}
