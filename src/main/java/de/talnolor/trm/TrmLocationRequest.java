/*
 * Holds the screen a location request comes from, the kind of location it is and the location
 * itself, as public fields with matching getters.
 */
package de.talnolor.trm;

import de.talnolor.data.Location;

public class TrmLocationRequest {

    public TrmScreen screen;
    public TrmLocationType locationType;
    public Location location;

    /**
     * Given only a screen, the type is NONE and the location is null.
     */
    public TrmLocationRequest(TrmScreen screen) {
        this(screen, TrmLocationType.NONE, null);
    }

    public TrmLocationRequest(TrmScreen screen, TrmLocationType locationType, Location location) {
        this.screen = screen;
        this.locationType = locationType;
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public TrmLocationType getLocationType() {
        return locationType;
    }

    public TrmScreen getScreen() {
        return screen;
    }
}
