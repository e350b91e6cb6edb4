/*
 * Immutable state of a position request, created only through its three factories. Locating
 * carries nothing, success carries the positioning, and error carries an error type that may
 * itself be null. getStatus tells which of the nullable fields can be set.
 */
package de.talnolor.positioning;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PendingPosition {

    @Nullable
    private final GeoPositioning geoPositioning;
    @NonNull
    private final PositioningStatus status;
    /**
     * Set only by error(), and still null there when no type was given.
     */
    @Nullable
    private final ILocationServiceListener.ErrorType errorType;

    private PendingPosition(@Nullable GeoPositioning geoPositioning, @NonNull PositioningStatus status,
                            @Nullable ILocationServiceListener.ErrorType errorType) {
        this.status = status;
        this.geoPositioning = geoPositioning;
        this.errorType = errorType;
    }

    public static PendingPosition locating() {
        return new PendingPosition(null, PositioningStatus.LOCATING, null);
    }

    public static PendingPosition success(@NonNull GeoPositioning geoPositioning) {
        return new PendingPosition(geoPositioning, PositioningStatus.SUCCESS, null);
    }

    public static PendingPosition error(@Nullable ILocationServiceListener.ErrorType errorType) {
        return new PendingPosition(null, PositioningStatus.ERROR, errorType);
    }

    @NonNull
    public PositioningStatus getStatus() {
        return status;
    }

    /**
     * Null unless the status is SUCCESS.
     */
    @Nullable
    public GeoPositioning getGeoPositioning() {
        return geoPositioning;
    }

    @Nullable
    public ILocationServiceListener.ErrorType getErrorType() {
        // May be null even when the status is ERROR.
        return errorType;
    }
}
