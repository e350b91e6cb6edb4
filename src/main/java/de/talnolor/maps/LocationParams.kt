package de.talnolor.maps

import android.graphics.Bitmap
import android.graphics.PointF
import de.talnolor.data.Location
import de.talnolor.maps.data.StyledMarkerAppearance

/**
 * Mutable fields take part in equals, so changing them after construction changes equality.
 */
data class LocationParams @JvmOverloads constructor(
    /**
     * The location data to use.
     */
    val location: Location,

    /**
     * The drawable resource ID of the marker icon.
     */
    val resource: Int = 0,

    /**
     * The type of this marker.
     */
    val type: LocationParamsType,

    /**
     * The bitmap to use instead of a drawable.
     */
    var bitmap: Bitmap? = null,

    /**
     * The relative position of the icon anchor to the geo position.
     */
    var anchor: PointF = PointF(0.5f, 0.5f),

    /**
     * The priority to show the icon.
     */
    var iconPriority: Int = PRIORITY_NORMAL,

    /**
     * The z-index of the marker.
     */
    var zIndex: Float = location.zIndex + 1009f,

    /**
     * The title text to show
     */
    var title: String? = location.name,

    /**
     * The appearance of marker.
     */
    var markerAppearance: StyledMarkerAppearance? = null,

    /**
     * Determines if this marker is selected.
     */
    val selected: Boolean = false,

    /**
     * A list of locations that are represented by this marker.
     */
    val clusteredLocations: List<Location> = listOf(),

    /**
     * Whether the marker accepts clicks.
     */
    val clickable: Boolean = true

) {
    /**
     * Named levels for iconPriority; each level is double the one before it.
     */
    companion object {
        const val PRIORITY_NORMAL = 1000
        const val PRIORITY_IMPORTANT = 2000
        const val PRIORITY_CRITICAL = 4000
    }

    /**
     * Discards the location's own z-index. Offset 5 gives 1014, the same as the default for a
     * location whose z-index is 5.
     */
    fun setZIndexOffset(offset: Float): LocationParams {
        zIndex = offset + 1009f
        return this
    }

    /**
     * Adds to the current z-index and returns this for chaining. For example, 1011 plus 2 gives
     * 1013.
     */
    fun incZIndex(inc: Float): LocationParams {
        zIndex += inc
        return this
    }

    // Locations are additionally compared by their icon name
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so null or any other type is never equal.
        if (LocationParams::class.java != other?.javaClass) return false
        other as LocationParams
        if (location != other.location || location.iconName != other.location.iconName) return false
        if (resource != other.resource) return false
        if (type != other.type) return false
        if (bitmap != other.bitmap) return false
        if (anchor != other.anchor) return false
        if (iconPriority != other.iconPriority) return false
        // Compared with !=, so a NaN zIndex makes two separate instances unequal.
        if (zIndex != other.zIndex) return false
        if (title != other.title) return false
        if (markerAppearance != other.markerAppearance) return false
        if (selected != other.selected) return false
        if (clusteredLocations != other.clusteredLocations) return false
        return clickable == other.clickable
    }
}
