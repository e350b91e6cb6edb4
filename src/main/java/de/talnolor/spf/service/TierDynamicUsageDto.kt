/*
 * Serializable usage record for the tier provider that fills the UsageProvider contract, with its
 * descriptor typed to TierBooking. It adds its own modification time, booking and customer ids,
 * operations list and state timestamp.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

/**
 * Every property except provider may be left out of the input and then decodes to null.
 */
@Serializable
data class TierDynamicUsageDto(
    override val content: DynamicContent? = null,
    override val graphics: Graphics? = null,
    override val maasTutorialUrl: String? = null,
    override val createdAt: String? = null,
    val modifiedAt: String? = null,
    override val orderId: String? = null,
    val bookingId: String? = null,
    val customerUid: String? = null,
    // Must be present when decoding and is always encoded
    @Required override val provider: String? = "tier",
    val operations: List<UsageOperationDto>? = null,
    val stateTimestamp: String? = null,
    override val state: UsageStatus? = null,
    override val descriptor: UsageDescriptorDto<TierBooking>? = null
) : UsageProvider()
