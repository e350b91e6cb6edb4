package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/** Detailed information about a tariff pool. */
@Serializable
public open class HCITariffPoolInfoDataSet(
    /** Path to the tariff pool file. */
    @JvmField public var filePath: String,
    /** Supplier of this tariff pool's data. */
    @JvmField public var supplier: String,
    /** Start date of validity. */
    @JvmField public var validFrom: String,
    /** End date of validity. */
    @JvmField public var validTo: String,
    /** Additional information. */
    @JvmField public var extraInfo: String? = null,
    /** Version of this tariff pool. */
    @JvmField public var version: String? = null
)
