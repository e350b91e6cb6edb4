package de.talnolor.spf.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The current price of a usage: a whole amount in the currency's smallest unit. Both fields may be absent.
 */
@Serializable
data class UsagePriceDto(
    @SerialName("value") val priceValue: Int? = null,
    @SerialName("currency") val priceCurrency: String? = null,
)
