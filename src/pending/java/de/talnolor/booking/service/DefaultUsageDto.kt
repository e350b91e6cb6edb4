package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import unnamed.UsageState

/**
 * Every field defaults to null, so missing keys still decode. modifiedAt, bookingId, operations
 * and stateTimestamp are added beyond UsageDto's members.
 */
@Serializable
data class DefaultUsageDto(
    override val createdAt: String? = null,
    val modifiedAt: String? = null,
    override val orderId: String? = null,
    val bookingId: String? = null,
    override val customerUid: String? = null,
    override val provider: String? = null,
    val operations: List<UsageOperationDto>? = null,
    val stateTimestamp: String? = null,
    override val state: UsageState? = null,
    override val descriptor: UsageDescriptorDto<BookingStateResponseProperties>? = null,
) : UsageDto()
