package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import unnamed.UsageDtoSerializer
import unnamed.UsageState

/**
 * Every instance encodes and decodes through UsageDtoSerializer, not a generated serializer.
 */
@Serializable(with = UsageDtoSerializer::class)
abstract class UsageDto {
    abstract val createdAt: String?

    abstract val orderId: String?

    abstract val customerUid: String?

    abstract val provider: String?

    abstract val state: UsageState?

    abstract val descriptor2: UsageDescriptorDto<BookingStateResponseProperties>?
}
