package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Tariff price details
 */
@Serializable
public class HCITariffPrice(
    /**
     * Price amount
     */
    public var amount: Int? = null,
    /**
     * Currency
     */
    public var currency: String? = null,
    /**
     * Prefix
     */
    public var prefix: String? = null,
    /**
     * Suffix
     */
    public var suffix: String? = null,
    /**
     * Upper bound of the price
     */
    public var upperBound: Int? = null,
)
