/*
 * Holds a short and a long wait time together with a list of journeys, read and written under the
 * compact keys "shortWT" and "longWT". The journeys default to an empty list when absent, and
 * equality and hashing use all three fields.
 */
package de.talnolor.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class JourneyFrequency(@SerialName("shortWT") val shortWaitTime: Int, @SerialName("longWT") val longWaitTime: Int,
                       val journeys: List<Journey2> = emptyList()) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JourneyFrequency) return false

        if (shortWaitTime != other.shortWaitTime) return false
        if (longWaitTime != other.longWaitTime) return false
        // List equality compares element by element in order, so the same journeys in a different
        // order make two instances unequal.
        if (journeys != other.journeys) return false

        return true
    }

    override fun hashCode(): Int {
        var result = shortWaitTime.hashCode()
        result = 31 * result + longWaitTime.hashCode()
        result = 31 * result + journeys.hashCode()
        return result
    }

    override fun toString(): String {
        return "JourneyFrequency(shortestWaitTime=$shortWaitTime, longestWaitTime=$longWaitTime, journeys=$journeys)"
    }
}
