package de.talnolor.positioning;

import de.talnolor.data.Location;

/**
 * Wrapper class to be able to see, if a location is still retrieved or if an error occured.
 */
public class LocationResult2 {

    public final ResultStatus status;
    
    public final Location location;
    
    /**
     * The location comes first here, unlike the field order. Only createSuccess passes a non-null
     * location.
     */
    public LocationResult2(Location location, ResultStatus state) {
        this.status = state;
        this.location = location;
    }

    public static LocationResult2 createError() {
        return new LocationResult2(null, ResultStatus.ERROR);
    }

    public static LocationResult2 createLocating() {
        return new LocationResult2(null, ResultStatus.LOCATING);
    }
    
    public static LocationResult2 createSuccess(Location location) {
        return new LocationResult2(location, ResultStatus.SUCCESS);
    }

    public Location getLocation() {
        return location;
    }

    public ResultStatus getStatus() {
        return status;
    }
}
