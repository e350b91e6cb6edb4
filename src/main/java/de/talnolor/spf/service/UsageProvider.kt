/*
 * Abstract base for usage records; UsageProviderSerializer reads the JSON "provider" field to pick
 * which concrete subclass to decode.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable(with = UsageProviderSerializer::class)
abstract class UsageProvider {
    /**
     * Each property is nullable, so subclasses may leave any of them empty.
     */
    abstract val content: DynamicContent?
    abstract val graphics: Graphics?
    abstract val maasTutorialUrl: String?
    abstract val createdAt: String?
    abstract val orderId: String?
    abstract val provider: String?
    abstract val state: UsageStatus?
    abstract val descriptor: UsageDescriptorDto<out Entitlement2>?
}
