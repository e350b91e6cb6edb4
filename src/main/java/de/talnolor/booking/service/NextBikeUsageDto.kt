/*
 * Serializable nextbike usage record that types the shared usage descriptor with nextbike booking
 * state properties and adds timestamps, booking id and operations.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import de.talnolor.spf.service.UsageStatus

/**
 * Decoding fails unless provider is present in input despite its default, and descriptor2 maps to
 * the key descriptor.
 */
@Serializable
data class NextBikeUsageDto(
    override val createdAt: String? = null,
    val modifiedAt: String? = null,
    override val orderId: String? = null,
    val bookingId: String? = null,
    override val customerUid: String? = null,
    @Required
    override val provider: String? = "nextbike",
    val operations: List<UsageOperationDto>? = null,
    val stateTimestamp: String? = null,
    override val state: UsageStatus? = null,
    @SerialName("descriptor") override val descriptor2: UsageDescriptorDto<NextbikeBookingStateProperties>? = null
) : UsageDto()
