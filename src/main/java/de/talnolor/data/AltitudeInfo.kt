/*
 * Holds four optional altitude figures for kotlinx.serialization, with negative and positive under
 * the keys "neg" and "pos", and compares them by value.
 */
package de.talnolor.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class AltitudeInfo(val min: Int? = null, val max: Int? = null, @SerialName("neg") val negative: Int? = null, @SerialName("pos") val positive: Int? = null) {
    /**
     * Equal only when all four fields match, two nulls counting as a match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AltitudeInfo) return false

        if (min != other.min) return false
        if (max != other.max) return false
        if (negative != other.negative) return false
        if (positive != other.positive) return false

        return true
    }

    /**
     * Null fields add 0; for min=1 and the rest null, the result is 1·31·31·31 = 29791.
     */
    override fun hashCode(): Int {
        var result = min?.hashCode() ?: 0
        result = 31 * result + (max?.hashCode() ?: 0)
        result = 31 * result + (negative?.hashCode() ?: 0)
        result = 31 * result + (positive?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AltitudeInfo(min=$min, max=$max, negative=$negative, positive=$positive)"
    }
}
