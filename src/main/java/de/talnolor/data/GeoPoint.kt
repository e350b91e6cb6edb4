/*
 * Stores a coordinate as latitude and longitude in millionths of a degree, held in Ints. It
 * converts from an Android Location or Double degrees by multiplying by 1e6 and truncating, and
 * converts back by dividing. Both JSON libraries map the fields to the keys lat and lon.
 */
package de.talnolor.data

import android.location.Location
import com.google.gson.annotations.SerializedName
import de.talnolor.proguard.KeepFields
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@KeepFields
@Serializable
class GeoPoint(
    @SerialName("lat")
    @field:SerializedName("lat")
    val latitudeE6: Int,

    @SerialName("lon")
    @field:SerializedName("lon")
    val longitudeE6: Int
) {

    constructor(location: Location): this(location.latitude, location.longitude)

    /**
     * toInt truncates toward zero, so 13.4049999 becomes 13404999 and any precision below one
     * millionth is dropped.
     */
    constructor(latitude: Double, longitude: Double) : this(
        (latitude * MERCATOR_FACTOR).toInt(),
        (longitude * MERCATOR_FACTOR).toInt()
    )

    fun getLatitude(): Double {
        return latitudeE6 / MERCATOR_FACTOR
    }

    fun getLongitude(): Double {
        return longitudeE6 / MERCATOR_FACTOR
    }

    // The origin (0, 0) counts as unset
    fun isValid(): Boolean {
        return (latitudeE6 != 0 || longitudeE6 != 0) && latitudeE6 <= 90000000 && latitudeE6 >= -90000000 && longitudeE6 < 360000000 && longitudeE6 >= -180000000
    }

    override fun equals(other: Any?): Boolean {
        if (other !is GeoPoint) {
            return false
        }
        return longitudeE6 == other.longitudeE6 && latitudeE6 == other.latitudeE6
    }

    override fun hashCode(): Int {
        // Hashes the same text that toString builds from both fields, so points that are equal
        // also hash equally.
        return this.toString().hashCode()
    }

    override fun toString(): String {
        return "[$latitudeE6, $longitudeE6]"
    }

    companion object {
        private const val MERCATOR_FACTOR: Double = 1000000.0
    }
}
