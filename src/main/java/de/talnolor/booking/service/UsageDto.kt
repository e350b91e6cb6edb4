/*
 * Defines the common fields of provider-specific usage records. Serialization goes through
 * UsageDtoSerializer instead of a generated serializer, and subclasses may narrow descriptor2.
 */
package de.talnolor.booking.service

import unnamed.UsageDtoSerializer

import kotlinx.serialization.Serializable

import de.talnolor.spf.service.UsageStatus

@Serializable(with = UsageDtoSerializer::class)
abstract class UsageDto {
    abstract val createdAt: String?

    abstract val orderId: String?

    abstract val customerUid: String?

    abstract val provider: String?

    abstract val state: UsageStatus?

    abstract val descriptor2: UsageDescriptorDto<BookingStateResponseProperties>?
}
