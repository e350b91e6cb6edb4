/*
 * Declares the read-only description of a tariff product: its identifiers, price, quantity, tariff
 * zones, start, via and destination locations, validity start and the ticketing library it needs,
 * with nullable members for anything a product may lack.
 */
package de.talnolor.data

import java.util.Date

/**
 * Information about a tariff product.
 */
interface TariffProductData {

    val comfortLevelIdentifier: String?

    val productIdentifier: String?

    val productOwnerIdentifier: String?

    val customerTypeIdentifier: String?

    val currency: String?

    val path: String?

    val price: Int

    val quantity: Int

    val tariffLevelIdentifier: String?

    val tariffZoneIdentifiers: List<String?>?

    val reconstructionKey: String?

    val startLocation: Location2?

    val destinationLocation: Location2?

    val validityBegin: Date?

    fun requiredLibrary(): TalnolorDataTypes.TicketingLibraryType?

    val viaLocation: Location2?

    val isFlatFare: Boolean

    val service: String?

}
