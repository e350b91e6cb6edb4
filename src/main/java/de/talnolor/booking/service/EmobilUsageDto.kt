package de.talnolor.booking.service

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import de.talnolor.spf.service.UsageStatus

/**
 * DTO for e-mobil usages.
 */
@Serializable
data class EmobilUsageDto(
    override val createdAt: String? = null,
    val modifiedAt: String? = null,
    override val orderId: String? = null,
    val bookingId: String? = null,
    override val customerUid: String? = null,
    @Required
    override val provider: String? = "stadtmobil_emobil", // default provider value, always serialized
    val operations: List<UsageOperationDto>? = null,
    val stateTimestamp: String? = null,
    override val state: UsageStatus? = null,
    @SerialName("descriptor") override val descriptor2: UsageDescriptorDto<CasixBookingStateProperties>? = null,
) : UsageDto()
