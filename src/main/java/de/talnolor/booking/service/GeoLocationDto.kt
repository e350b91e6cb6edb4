/*
 * A serializable coordinate pair in which latitude and longitude are both required, unlike the
 * nullable GeoLocation.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
public class GeoLocationDto(
    public val lat: Double,
    public val lng: Double,
) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeoLocationDto) return false

        // Boxed comparison: NaN equals NaN, 0.0 differs from -0.0
        if ((lat as Any) != (other.lat as Any)) return false
        if ((lng as Any) != (other.lng as Any)) return false

        return true
    }

    public override fun hashCode(): Int {
        // Double.hashCode matches the boxed equals, so NaN pairs hash alike. 0.0 hashes to 0 but
        // -0.0 hashes to 0x80000000.
        var result = lat.hashCode()
        result = 31 * result + lng.hashCode()
        return result
    }

    public override fun toString(): String = "GeoLocationDto(lat=$lat, lng=$lng)"
}
