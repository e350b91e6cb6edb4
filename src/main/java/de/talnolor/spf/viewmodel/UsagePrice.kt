/*
 * Exposes a price DTO's value and currency, both null when the DTO is null.
 */
package de.talnolor.spf.viewmodel

import de.talnolor.spf.service.UsagePriceDto

data class UsagePrice(val usagePriceDto: UsagePriceDto?) {
    val priceValue = usagePriceDto?.priceValue
    val priceCurrency = usagePriceDto?.priceCurrency
}
