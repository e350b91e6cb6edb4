package de.talnolor.positioning;

/**
 * Wrapper class to be able to see, if a location is still retrieved or if an error occurred.
 * @see ResultStatus
 */
public class GeoPositioningResult {

   /** current state reference */
   public final ResultStatus status;

   /** wrapped location */
    public final GeoPositioning positioning;

   /** error details if status equals {@link ResultStatus#ERROR} */
    public final LocationListener2.LocationError error;

    /**
     * Constructor
     * @param positioning location reference
     * @param status current state
     * @param error local error reference
     */
    public GeoPositioningResult(GeoPositioning positioning, ResultStatus status, LocationListener2.LocationError error) {
        // positioning is non-null only for SUCCESS, and error is set only for ERROR.
        this.status = status;
        this.positioning = positioning;
        this.error = error;
    }

    /**
     * There is no getter for error, so callers read the field directly.
     */
    public static GeoPositioningResult createError(LocationListener2.LocationError error) {
        return new GeoPositioningResult(null, ResultStatus.ERROR, error);
    }

    public static GeoPositioningResult createLocating() {
        return new GeoPositioningResult(null, ResultStatus.LOCATING, null);
    }

    public static GeoPositioningResult createSuccess(GeoPositioning positioning) {
        return new GeoPositioningResult(positioning, ResultStatus.SUCCESS, null);
    }

    public GeoPositioning getPositioning() {
        return positioning;
    }

    public ResultStatus getStatus() {
        return status;
    }

}
