/*
 * SmartLocation is a serializable SmartLocationCandidate whose location can never be null. Its
 * equality and hash code come from extension helpers written against the interface. Because of
 * that, any two candidates with the same seven properties compare equal, whatever their concrete
 * class. The Bundle helpers always store a candidate as a JsonParcel that uses
 * SmartLocationCandidateImpl's serializer.
 */
package de.talnolor.data.history

import android.content.Context
import android.os.Bundle
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import de.talnolor.data.Location
import de.talnolor.data.LocationSerializer
import de.talnolor.utils.BitmapSerializer
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.LocationResourceProvider
import kotlinx.serialization.Serializable

@Serializable
data class SmartLocation @JvmOverloads constructor(
    @Serializable(
        with = LocationSerializer::class
    )
    override val location: Location,
    override val alias: String? = null,
    override val iconKey: String? = null,
    @Serializable(
        with = BitmapSerializer::class
    )
    override val bitmap: Bitmap? = null,
    override val initials: String? = null,
    override val quickAccessTimestamp: Long? = null,
    override val preferredStations: List<@Serializable(with = LocationSerializer::class) Location> = emptyList()
) : SmartLocationCandidate {

    /**
     * Tries the interface's icon-based lookup first, then falls back to LocationResourceProvider
     * for this always-present location.
     */
    override fun getDrawable(context: Context): Drawable? =
        super.getDrawable(context) ?: LocationResourceProvider(context, location).drawable

    // Equality and hash code are delegated to file-level helpers
    override fun equals(other: Any?): Boolean = equalsCandidate(other)

    override fun hashCode(): Int = candidateHashCode()
}

fun Location.asSmart(): SmartLocation = History.getSmartLocation(this)

/**
 * The type check is against the interface, not SmartLocation, so a SmartLocation can equal a
 * different candidate class holding the same values.
 */
fun SmartLocationCandidate.equalsCandidate(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SmartLocationCandidate) return false

    if (location != other.location) return false
    if (alias != other.alias) return false
    if (iconKey != other.iconKey) return false
    if (bitmap != other.bitmap) return false
    if (initials != other.initials) return false
    if (quickAccessTimestamp != other.quickAccessTimestamp) return false
    if (preferredStations != other.preferredStations) return false

    return true
}

/**
 * Null properties contribute 0, and the list hash depends on order. Example: all nulls and no
 * stations give 0 through each step, then 31*0 + emptyList hash 1 = 1.
 */
fun SmartLocationCandidate.candidateHashCode(): Int {
    var result = location?.hashCode() ?: 0
    result = 31 * result + (alias?.hashCode() ?: 0)
    result = 31 * result + (iconKey?.hashCode() ?: 0)
    result = 31 * result + (bitmap?.hashCode() ?: 0)
    result = 31 * result + (initials?.hashCode() ?: 0)
    result = 31 * result + (quickAccessTimestamp?.hashCode() ?: 0)
    result = 31 * result + (preferredStations.hashCode())
    return result
}

/**
 * [SmartLocationCandidateImpl] is used for de/serialization and, unlike [SmartLocation],
 * also accepts null for its location.
 */
fun Bundle.getSmartLocationCandidate(key: String): SmartLocationCandidate? {
    // Returns null when nothing parcelable is stored under the key.
    return getParcelable<JsonParcel>(key)?.unwrap(
        SmartLocationCandidateImpl.serializer()
    )
}

fun Bundle.putSmartLocationCandidate(
    key: String,
    smartLocation: SmartLocationCandidate,
) = apply {
    // An existing Impl is stored unchanged, and any other candidate goes through
    // SmartLocationCandidateImpl's constructor. Reading it back therefore yields an Impl, never a
    // SmartLocation. apply returns the Bundle so calls can be chained.
    putParcelable(key, JsonParcel(JsonParcel.Payload.FromSerializableX(smartLocation as? SmartLocationCandidateImpl ?: SmartLocationCandidateImpl(smartLocation), SmartLocationCandidateImpl.serializer())))
}
