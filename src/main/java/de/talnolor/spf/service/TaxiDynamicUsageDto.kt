/*
 * Serializable taxi usage record built on UsageProvider, with nullable fields so partial payloads
 * still decode.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class TaxiDynamicUsageDto(
    override val content: DynamicContent? = null,
    override val graphics: Graphics? = null,
    override val maasTutorialUrl: String? = null,
    override val createdAt: String? = null,
    val modifiedAt: String? = null,
    override val orderId: String? = null,
    val bookingId: String? = null,
    val customerUid: String? = null,
    // Always written out, even when it still holds the default
    @Required
    override val provider: String? = "taxi_deutschland",
    val operations: List<UsageOperationDto>? = null,
    val stateTimestamp: String? = null,
    override val state: UsageStatus? = null,
    override val descriptor: UsageDescriptorDto<DescriptorData>? = null,

) : UsageProvider()
