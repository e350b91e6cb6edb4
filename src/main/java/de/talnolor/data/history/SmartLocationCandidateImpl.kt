/*
 * Holds a smart-location candidate's fields as a serializable value. Location fields are written
 * through LocationSerializer2 and the bitmap through BitmapSerializer, and every field defaults to
 * null or an empty list. The secondary constructor turns any SmartLocationCandidate into this
 * form, and toSmartLocation converts it into a SmartLocation once a location is set.
 */
package de.talnolor.data.history

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon

import de.talnolor.data.Location
import de.talnolor.data.LocationSerializer2
import de.talnolor.utils.BitmapSerializer

import kotlinx.serialization.Serializable

@Serializable
data class SmartLocationCandidateImpl(
    @Serializable(LocationSerializer2::class)
    override val location: Location? = null,
    override val alias: String? = null,
    override val iconKey: String? = null,

    @Serializable(BitmapSerializer::class)
    override val bitmap: Bitmap? = null,
    override val initials: String? = null,
    override val quickAccessTimestamp: Long? = null,
    override val preferredStations: List<@Serializable(LocationSerializer2::class) Location> = emptyList()
) : SmartLocationCandidate {
    /**
     * Copies each property of the given candidate, in the primary constructor's order.
     */
    constructor(smartLocation: SmartLocationCandidate) : this(
        smartLocation.location,
        smartLocation.alias,
        smartLocation.iconKey,
        smartLocation.bitmap,
        smartLocation.initials,
        smartLocation.quickAccessTimestamp,
        smartLocation.preferredStations,
    )

    /**
     * Replaces the data class's generated equality; equals and hashCode delegate to the shared
     * candidate helpers and must be changed together.
     */
    override fun equals(other: Any?) = equalsCandidate(other)

    override fun hashCode() = candidateHashCode()

    override fun toString(): String {
        return "SmartLocationCandidateImpl(location=$location, alias=$alias, iconKey=$iconKey, bitmap=$bitmap, initials=$initials, quickAccessTimestamp=$quickAccessTimestamp, preferredStations=$preferredStations)"
    }

    /**
     * Returns null when location is null; otherwise every field passes through unchanged.
     */
    fun toSmartLocation(): SmartLocation? {
        return location?.let {
            SmartLocation(
                it,
                alias,
                iconKey,
                bitmap,
                initials,
                quickAccessTimestamp,
                preferredStations
            )
        }
    }
}
