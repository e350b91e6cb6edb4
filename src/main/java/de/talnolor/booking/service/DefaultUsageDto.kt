/*
 * Serializable usage record that adds modification time, booking id, operations and state
 * timestamp to the inherited fields. Every field defaults to null, so missing keys decode as null,
 * and descriptor2 is read and written under the key "descriptor".
 */
package de.talnolor.booking.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import de.talnolor.spf.service.UsageStatus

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
    override val state: UsageStatus? = null,
    @SerialName("descriptor") override val descriptor2: UsageDescriptorDto<BookingStateResponseProperties>? = null,
) : UsageDto()
