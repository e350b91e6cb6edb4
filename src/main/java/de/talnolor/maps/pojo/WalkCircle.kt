/*
 * Mutable serializable radii in meters and minutes, with zoom bounds that callers must always
 * supply.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class WalkCircle(
    var meterRadius: Float = 0f,
    var minuteRadius: Float = 0f,
    var minZoomLevel: Float,
    var maxZoomLevel: Float,
    var textResName: String? = null
)
