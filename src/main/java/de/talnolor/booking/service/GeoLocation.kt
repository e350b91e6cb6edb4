/*
 * A serializable location whose latitude and longitude both default to null, so it can hold either
 * coordinate, both, or neither.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
public class GeoLocation(
    public val lat: Double? = null,
    public val lng: Double? = null,
) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeoLocation) return false

        // Boxed comparison: NaN equals NaN, 0.0 differs from -0.0
        if ((lat as Any?) != (other.lat as Any?)) return false
        if ((lng as Any?) != (other.lng as Any?)) return false

        return true
    }

    public override fun hashCode(): Int {
        // Double.hashCode works on the same bits as the boxed equals, so the two stay consistent.
        // Note that GeoLocation() and GeoLocation(0.0, 0.0) both hash to 0 but are not equal.
        var result = lat?.hashCode() ?: 0
        result = 31 * result + (lng?.hashCode() ?: 0)
        return result
    }

    public override fun toString(): String = "GeoLocation(lat=$lat, lng=$lng)"
}
