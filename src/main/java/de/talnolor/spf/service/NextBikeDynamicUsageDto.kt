/*
 * Holds one nextbike usage as a kotlinx-serializable value that plugs into the UsageProvider base
 * through its overridden properties, and adds booking, customer, operation and timestamp fields of
 * its own. Every constructor parameter except provider defaults to null, so a partly filled object
 * can be built or decoded. Equality, hashing and text output are written by hand over all thirteen
 * properties.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

/**
 * Decoding fails with a missing-field error only when provider is absent, because it is the one
 * Required property; any other key may be left out and falls back to its default.
 */
@Serializable
class NextBikeDynamicUsageDto(
    override val content: DynamicContent? = null,
    override val graphics: Graphics? = null,
    override val maasTutorialUrl: String? = null,
    override val createdAt: String? = null,
    val modifiedAt: String? = null,
    override val orderId: String? = null,
    val bookingId: String? = null,
    val customerUid: String? = null,
    // always written and required when reading
    @Required
    override val provider: String? = "nextbike",
    val operations: List<UsageOperationDto>? = null,
    val stateTimestamp: String? = null,
    override val state: UsageStatus? = null,
    override val descriptor: UsageDescriptorDto<Booking>? = null,
) : UsageProvider() {
    /**
     * Gives value equality over all thirteen properties, including those overridden from
     * UsageProvider. Lists compare element by element, so operations only match when they hold
     * equal items in the same order. Keep this method and hashCode over the same fields so that
     * equal objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NextBikeDynamicUsageDto) return false
        if (content != other.content) return false
        if (graphics != other.graphics) return false
        if (maasTutorialUrl != other.maasTutorialUrl) return false
        if (createdAt != other.createdAt) return false
        if (modifiedAt != other.modifiedAt) return false
        if (orderId != other.orderId) return false
        if (bookingId != other.bookingId) return false
        if (customerUid != other.customerUid) return false
        if (provider != other.provider) return false
        if (operations != other.operations) return false
        if (stateTimestamp != other.stateTimestamp) return false
        if (state != other.state) return false
        if (descriptor != other.descriptor) return false

        return true
    }

    /**
     * Folds each property's hash in the same order as equals, multiplying the running value by 31
     * before adding the next one and counting null as 0. If content hashes to 5 and graphics to 2,
     * the first two steps give 5*31+2=157 before the remaining properties are folded in.
     */
    override fun hashCode(): Int {
        var result = content?.hashCode() ?: 0
        result = 31 * result + (graphics?.hashCode() ?: 0)
        result = 31 * result + (maasTutorialUrl?.hashCode() ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (modifiedAt?.hashCode() ?: 0)
        result = 31 * result + (orderId?.hashCode() ?: 0)
        result = 31 * result + (bookingId?.hashCode() ?: 0)
        result = 31 * result + (customerUid?.hashCode() ?: 0)
        result = 31 * result + (provider?.hashCode() ?: 0)
        result = 31 * result + (operations?.hashCode() ?: 0)
        result = 31 * result + (stateTimestamp?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (descriptor?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every property by name in constructor order, including customerUid and bookingId, so
     * any log of an instance writes those values out.
     */
    override fun toString(): String {
        return "NextBikeDynamicUsageDto(content=$content, graphics=$graphics, maasTutorialUrl=$maasTutorialUrl, createdAt=$createdAt, modifiedAt=$modifiedAt, orderId=$orderId, bookingId=$bookingId, customerUid=$customerUid, provider=$provider, operations=$operations, stateTimestamp=$stateTimestamp, state=$state, descriptor=$descriptor)"
    }
}
