/*
 * Serializable wire form of BoundingBox, with a check for id-only references.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("BoundingBox")
internal data class BoundingBoxSurrogate(
    val minLatitude: Int = -1,
    val maxLatitude: Int = -1,
    val minLongitude: Int = -1,
    val maxLongitude: Int = -1,
    val id: String? = null
) {

    /**
     * True only when the id is non-blank and all four coordinates keep their -1 default.
     */
    fun hasOnlyID(): Boolean {
        return !id.isNullOrBlank()
                && maxLatitude == -1
                && minLatitude == -1
                && maxLongitude == -1
                && minLongitude == -1
    }
}
