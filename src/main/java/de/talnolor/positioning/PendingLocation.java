/*
 * Immutable result of a location lookup: a status plus a location that is set only on success.
 * Instances come only from the three factories, so a null location means LOCATING or ERROR.
 */
package de.talnolor.positioning;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Location;

public class PendingLocation {

    /**
     * Non-null only when status is SUCCESS.
     */
    @Nullable
    private final Location location;
    @NonNull
    private final PositioningStatus status;

    private PendingLocation(@Nullable Location location, @NonNull PositioningStatus status) {
        this.status = status;
        this.location = location;
    }

    public static PendingLocation locating() {
        return new PendingLocation(null, PositioningStatus.LOCATING);
    }

    public static PendingLocation success(@NonNull Location location) {
        return new PendingLocation(location, PositioningStatus.SUCCESS);
    }

    public static PendingLocation error() {
        return new PendingLocation(null, PositioningStatus.ERROR);
    }

    @NonNull
    public PositioningStatus getStatus() {
        return status;
    }

    /**
     * Check getStatus first, since this is null for LOCATING and ERROR.
     */
    @Nullable
    public Location getLocation() {
        return location;
    }
}
