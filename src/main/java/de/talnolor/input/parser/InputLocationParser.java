/*
 * Base class for location parsers. It holds the context and a station callback, and setLocation
 * passes a parsed location to that station with the type fixed at construction.
 */
package de.talnolor.input.parser;

import android.content.Context;

import de.talnolor.data.Location;
import de.talnolor.proxy.location.INeedStation;

/**
 * Abstract Parser to use with general input location classes.
 */
public abstract class InputLocationParser {

    protected final Context context;
    private final INeedStation station;
    private final int stationType;

    public InputLocationParser(Context context, INeedStation station, int stationType) {
        this.context = context;
        this.station = station;
        this.stationType = stationType;
    }

    protected final void setLocation(Location location) {
        station.setStation(location, stationType);
    }
}
