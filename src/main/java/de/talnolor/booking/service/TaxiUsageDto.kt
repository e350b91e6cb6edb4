/*
 * Serializable usage record for a taxi provider, overriding the shared fields of UsageDto; every
 * property is nullable, and all except provider default to null when missing from input.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import de.talnolor.spf.service.UsageStatus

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
    public override val state: UsageStatus? = null,
    @SerialName("descriptor") override val descriptor2: UsageDescriptorDto<GefosStateProperties>? = null
) : UsageDto()
