package de.talnolor.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Geographic data of a route
 *
 */
@Serializable
data class GisData(
    /**
     * Returns the GIS context
     *
     * @return Additional GIS context
     */
    @SerialName("ctx") val gisContext: String = "",
    /**
     * Returns true if the Description of GIS regions should be detected
     *
     * @return True if description data is requested
     */
    @SerialName("getDscr") val isGetDescription: Boolean = false,
    /**
     * Returns true if the polygon of GIS regions should be detected
     *
     * @return True if polygon data is requested
     */
    @SerialName("getPly") val isGetPolyline: Boolean = false,
    /**
     * Returns the altInf object
     *
     * @return the altInf object, containing inner altitude values
     */
    @SerialName("altInf") val altitudeInfo: AltitudeInfo = AltitudeInfo(),
    /**
     * Returns an array of the segments object, containing information about the sections of the route
     *
     * @return Route segments
     */
    @SerialName("segs") val segments: List<GisRouteSegment> = emptyList(),
    /**
     * Returns an array of places to show along the route
     *
     * @return Places to show along the route
     */
    @Transient val navigationElements: List<PlaceInfo> = emptyList(),
    /**
     * Messages of the route
     */
    @SerialName("msgs") val messages: List<Message2> = emptyList(),
) : MessageList {

    /**
     * Computed once on first access and cached; a copy() recomputes it. Declared in the body, so
     * it is not part of equals, hashCode or copy parameters.
     */
    val geoPoints by lazy { segments.toGeoPoints() }

    /**
     * Returns if the data contains a GIS context
     *
     * @return True if the data contains GIS context, false if not
     */
    fun hasGisContext(): Boolean {
        // An empty string is the default and counts as no context.
        return gisContext.isNotEmpty()
    }

    override fun getMessageList(): List<PlaceInfo> {
        return navigationElements
    }

    /**
     * Throws IndexOutOfBoundsException unless 0 <= index < getMessageCount().
     */
    override fun getMessage(index: Int): Message2 {
        return messages[index]
    }

    override fun getMessageCount(): Int {
        return messages.size
    }
}
