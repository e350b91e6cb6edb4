/*
 * Serializable pairing of typed Entitlement2 properties with a current price; both are optional.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
data class UsageDescriptorDto<T : Entitlement2>(
    val properties: T? = null,
    val currentPrice: UsagePriceDto? = null,
)
