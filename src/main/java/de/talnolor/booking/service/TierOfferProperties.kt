/*
 * Holds the optional attributes of a vehicle offer as a serializable value; every field is
 * nullable with a null default, so a field missing from the input decodes as null. Equality,
 * hashing and text output are written out by hand over the same eleven fields in the same order,
 * which keeps the hashes of equal objects equal.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
class TierOfferProperties(
    val licensePlate: String? = null,
    val batteryLevel: Int? = null,
    val maxSpeed: Double? = null,
    val currency: String? = null,
    val rentalStartPrice: Int? = null,
    val rentalRunningPricePerMinute: Int? = null,
    val rentalPausedPricePerMinute: Int? = null,
    val feeOutsideOfBusinessArea: Int? = null,
    val vehicleType: String? = null,
    val hasHelmet: Boolean? = null,
    val hasHelmetBox: Boolean? = null,
) : OfferProperties() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only instances of this class can be equal, and nothing inherited from OfferProperties is
        // compared.
        if (other !is TierOfferProperties) return false
        if (licensePlate != other.licensePlate) return false
        if (batteryLevel != other.batteryLevel) return false
        // boxed equality, not IEEE comparison
        if ((maxSpeed as Any?) != other.maxSpeed) return false
        if (currency != other.currency) return false
        if (rentalStartPrice != other.rentalStartPrice) return false
        if (rentalRunningPricePerMinute != other.rentalRunningPricePerMinute) return false
        if (rentalPausedPricePerMinute != other.rentalPausedPricePerMinute) return false
        if (feeOutsideOfBusinessArea != other.feeOutsideOfBusinessArea) return false
        if (vehicleType != other.vehicleType) return false
        if (hasHelmet != other.hasHelmet) return false
        if (hasHelmetBox != other.hasHelmetBox) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field folds in as 31 * result plus its hash, with null counting as 0; for example,
        // with only hasHelmet = true set, the result is 1231 after that step and 31 * 1231 = 38161
        // after the null hasHelmetBox.
        var result = licensePlate?.hashCode() ?: 0
        result = 31 * result + (batteryLevel?.hashCode() ?: 0)
        // Double.hashCode follows the bit pattern, matching the boxed equality in equals, so NaN
        // values hash alike and 0.0 hashes differently from -0.0.
        result = 31 * result + (maxSpeed?.hashCode() ?: 0)
        result = 31 * result + (currency?.hashCode() ?: 0)
        result = 31 * result + (rentalStartPrice?.hashCode() ?: 0)
        result = 31 * result + (rentalRunningPricePerMinute?.hashCode() ?: 0)
        result = 31 * result + (rentalPausedPricePerMinute?.hashCode() ?: 0)
        result = 31 * result + (feeOutsideOfBusinessArea?.hashCode() ?: 0)
        result = 31 * result + (vehicleType?.hashCode() ?: 0)
        result = 31 * result + (hasHelmet?.hashCode() ?: 0)
        result = 31 * result + (hasHelmetBox?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TierOfferProperties(licensePlate=$licensePlate, batteryLevel=$batteryLevel, maxSpeed=$maxSpeed, currency=$currency, rentalStartPrice=$rentalStartPrice, rentalRunningPricePerMinute=$rentalRunningPricePerMinute, rentalPausedPricePerMinute=$rentalPausedPricePerMinute, feeOutsideOfBusinessArea=$feeOutsideOfBusinessArea, vehicleType=$vehicleType, hasHelmet=$hasHelmet, hasHelmetBox=$hasHelmetBox)"
    }


}
