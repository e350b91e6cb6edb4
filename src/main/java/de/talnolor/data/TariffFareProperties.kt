/*
 * Serializable value holding an optional comfort level; equality, hash and text form all derive
 * from that one field.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
class TariffFareProperties(
    val comfortLevel: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TariffFareProperties) return false
        if (comfortLevel != other.comfortLevel) return false
        return true
    }

    override fun hashCode(): Int {
        // A null comfort level hashes to 0, consistent with equals treating two nulls as equal.
        return comfortLevel?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "TariffFareProperties(comfortLevel=$comfortLevel)"
    }
}
