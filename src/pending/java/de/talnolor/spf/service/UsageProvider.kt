package de.talnolor.spf.service

import kotlinx.serialization.Serializable

/**
 * Decoding always goes through UsageProviderSerializer, which picks the concrete subtype from the
 * JSON content.
 */
@Serializable(with = UsageProviderSerializer::class)
abstract class UsageProvider {
    abstract val name: String
    abstract val title: String
    abstract val url: String
    abstract val description: String
    abstract val location: UsageStatus
    abstract val descriptor2: UsageDescriptorDto<Entitlement2>?
    abstract val price: Graphics
    abstract val config: DynamicContent?
}
