/*
 * Stores a serializable tariff price as an integer amount in hundredths of the currency unit, with
 * optional prefix, suffix, currency and upper bound. The value -1 in amount or upperBound marks
 * the value as absent. getPrice turns the amount into a decimal string, and equals and hashCode
 * cover all five fields.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
class TariffPrice(
    val amount: Int = -1,
    val prefix: String? = null,
    val suffix: String? = null,
    val currency: String? = null,
    val upperBound: Int = -1
){

    /**
     * The amount as a plain decimal of the currency unit, e.g. 1250 as "12.50"; null without an
     * amount.
     */
    fun getPrice(): String? = if (amount < 0) null else java.math.BigDecimal(amount).movePointLeft(2).toPlainString()

    /**
     * Returns the currency text as stored, without validation.
     */
    fun getCurrencyCode(): String? = currency

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TariffPrice) return false

        // Two prices are equal only when all five fields match, including the -1 markers.
        if (amount != other.amount) return false
        if (prefix != other.prefix) return false
        if (suffix != other.suffix) return false
        if (currency != other.currency) return false
        return upperBound == other.upperBound
    }

    override fun hashCode(): Int {
        // Uses the same five fields as equals, so equal prices hash alike.
        var result = amount.hashCode()
        result = 31 * result + (prefix?.hashCode() ?: 0)
        result = 31 * result + (suffix?.hashCode() ?: 0)
        result = 31 * result + (currency?.hashCode() ?: 0)
        result = 31 * result + upperBound.hashCode()
        return result
    }

    override fun toString(): String {
        return "TariffPrice(amount=$amount, prefix=$prefix, suffix=$suffix, currency=$currency, upperBound=$upperBound)"
    }
}
