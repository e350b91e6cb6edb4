/*
 * Holds an optional fare amount and currency as a serializable value. Its equality, hash and text
 * form depend on both fields, with null treated as an ordinary value.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
class TariffFarePrice(val amount: Int? = null, val currency: String? = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TariffFarePrice) return false
        if (amount != other.amount) return false
        if (currency != other.currency) return false
        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, so two prices with both fields null are equal and share hash
        // 0.
        var result = amount?.hashCode() ?: 0
        result = 31 * result + (currency?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TariffFarePrice(amount=$amount, currency=$currency)"
    }
}
