/*
 * Holds one usage record for the provider "tier": order, booking and customer identifiers,
 * timestamps kept as strings, a list of operations, a status, and a descriptor whose properties
 * are typed as TierBookingStateProperties. It overrides the abstract UsageDto members. It narrows
 * descriptor2 to the tier properties type, which UsageDescriptorDto's covariant parameter allows.
 * equals, hashCode and toString are written by hand over all ten constructor properties, so a new
 * property must be added to all three.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import de.talnolor.spf.service.UsageStatus

@Serializable
class TierUsageDto(
    override val createdAt: String? = null,
    val modifiedAt: String? = null,
    override val orderId: String? = null,
    val bookingId: String? = null,
    override val customerUid: String? = null,
    @Required override val provider: String? = "tier",
    val operations: List<UsageOperationDto>? = null,
    val stateTimestamp: String? = null,
    override val state: UsageStatus? = null,
    @SerialName("descriptor") override val descriptor2: UsageDescriptorDto<TierBookingStateProperties>? = null
) : UsageDto() {
    /**
     * The `is` check accepts only TierUsageDto instances. operations is compared with List
     * equality, which means element by element and in order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TierUsageDto) return false

        if (createdAt != other.createdAt) return false
        if (modifiedAt != other.modifiedAt) return false
        if (orderId != other.orderId) return false
        if (bookingId != other.bookingId) return false
        if (customerUid != other.customerUid) return false
        if (provider != other.provider) return false
        if (operations != other.operations) return false
        if (stateTimestamp != other.stateTimestamp) return false
        if (state != other.state) return false
        if (descriptor2 != other.descriptor2) return false

        return true
    }

    /**
     * Each property is folded in with factor 31, and a null adds 0, so an instance with every
     * property null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = createdAt?.hashCode() ?: 0
        result = 31 * result + (modifiedAt?.hashCode() ?: 0)
        result = 31 * result + (orderId?.hashCode() ?: 0)
        result = 31 * result + (bookingId?.hashCode() ?: 0)
        result = 31 * result + (customerUid?.hashCode() ?: 0)
        result = 31 * result + (provider?.hashCode() ?: 0)
        result = 31 * result + (operations?.hashCode() ?: 0)
        result = 31 * result + (stateTimestamp?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (descriptor2?.hashCode() ?: 0)
        return result
    }

    /**
     * descriptor2 is printed under the label "descriptor", the same as its serial name.
     */
    override fun toString(): String {
        return "TierUsageDto(" +
                "createdAt=" + createdAt +
                ", modifiedAt=" + modifiedAt +
                ", orderId=" + orderId +
                ", bookingId=" + bookingId +
                ", customerUid=" + customerUid +
                ", provider=" + provider +
                ", operations=" + operations +
                ", stateTimestamp=" + stateTimestamp +
                ", state=" + state +
                ", descriptor=" + descriptor2 +
                ")"
    }
}
