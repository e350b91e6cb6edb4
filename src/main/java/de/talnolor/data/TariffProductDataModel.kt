/*
 * Holds one tariff product as an immutable serializable record, covering quantity, price and
 * currency, validity start, tariff, comfort and customer levels, zones and start, via and
 * destination locations.
 */
package de.talnolor.data

import java.util.Date
import kotlinx.serialization.Serializable

/**
 * Only requiredLibrary has no default, so decoded input must contain it even when null; any other
 * absent property takes its default, such as quantity 1 and price 0.
 */
@Serializable
public data class TariffProductDataModel(
    public val requiredLibrary: TalnolorDataTypes.TicketingLibraryType?,
    public val quantity: Int = 1,
    public val productOwnerIdentifier: String? = null,
    public val productIdentifier: String? = null,
    @Serializable(with = DateSerializer::class) public val validityBegin: Date? = null,
    public val tariffLevelIdentifier: String? = null,
    public val comfortLevelIdentifier: String? = null,
    public val customerTypeIdentifier: String? = null,
    public val tariffZoneIdentifiers: List<String?>? = mutableListOf(),
    public val startLocation: LocationModel? = null,
    public val viaLocation: LocationModel? = null,
    public val destinationLocation: LocationModel? = null,
    public val price: Int = 0,
    public val currency: String? = null,
    public val isFlatFare: Boolean = false,
    public val path: String? = null,
    public val reconstructionKey: String? = null,
    public val service: String? = null,

    )
