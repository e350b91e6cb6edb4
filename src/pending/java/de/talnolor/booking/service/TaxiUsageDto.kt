package de.talnolor.booking.service

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import unnamed.UsageState

@Serializable
public data class TaxiUsageDto(
    override val createdAt: String? = null,
    public val modifiedAt: String? = null,
    override val orderId: String? = null,
    public val bookingId: String? = null,
    override val customerUid: String? = null,
    @Required
    override val provider: String? = "taxi_deutschland",
    public val operations: List<UsageOperationDto>? = null,
    public val stateTimestamp: String? = null,
    public override val state: UsageState? = null,
    override val descriptor: UsageDescriptorDto<GefosStateProperties>? = null
) : UsageDto()
