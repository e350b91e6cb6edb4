package de.talnolor.data.history

import android.os.Bundle

import de.talnolor.data.Location
import de.talnolor.utils.JsonParcel

fun Location.asSmart(): SmartLocation = History.getSmartLocation(this)

/**
 * Two candidates are equal when all seven fields match, whatever their concrete class.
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
 * Uses the usual 31-multiplier combination over the same fields as equalsCandidate. A null field
 * contributes 0.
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
    // Returns null when the key holds no JsonParcel.
    return getParcelable<JsonParcel>(key)?.readSerializable(
        SmartLocationCandidateImpl.serializer()
    )
}

fun Bundle.putSmartLocationCandidate(
    key: String,
    smartLocation: SmartLocationCandidate,
) = apply {
    // Other implementations are copied into SmartLocationCandidateImpl, because that class
    // supplies the serializer. Returns the bundle for chaining.
    putParcelable(key, JsonParcel.fromSerializable(smartLocation as? SmartLocationCandidateImpl ?: SmartLocationCandidateImpl(smartLocation)))
}
