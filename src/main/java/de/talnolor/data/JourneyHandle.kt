package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * Identifies a journey by its data string plus an optional reference stop and date. The source
 * only records where the handle came from.
 *
 * The Kotlin form that the journey mappers create; JourneyHandle.java (the older abstract form)
 * stays parked.
 */
@Serializable
class JourneyHandle @JvmOverloads constructor(
    val source: Source,
    val data: String?,
    /**
     * Gives an optional reference stop where this journey handle has been loaded.
     */
    val referenceStop: Stop2? = null,
    val referenceDate: DateTimeValue? = null
) {

    /**
     * The same data and the same reference day make equal handles. Source and reference stop are
     * ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JourneyHandle) return false
        return data == other.data && referenceDate?.daysSinceBase() == other.referenceDate?.daysSinceBase()
    }

    override fun hashCode(): Int = 31 * (data?.hashCode() ?: 0) + (referenceDate?.daysSinceBase() ?: 0)

    override fun toString(): String = data.toString()

    enum class Source {
        HCI, KERNEL, UNKNOWN
    }
}
