package de.talnolor.spf.service

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The usage of a provider that the app has no own type for; its descriptor carries no
 * provider-specific properties.
 */
@Serializable
data class DefaultDynamicUsageDto(
    override val content: DynamicContent? = null,
    override val graphics: Graphics? = null,
    override val maasTutorialUrl: String? = null,
    override val createdAt: String? = null,
    override val orderId: String? = null,
    override val provider: String? = null,
    override val state: UsageStatus? = null,
    @Transient override val descriptor: UsageDescriptorDto<out Entitlement2>? = null,
) : UsageProvider()
