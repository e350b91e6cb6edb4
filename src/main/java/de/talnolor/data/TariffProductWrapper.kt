/*
 * Adapts a TariffProductDataModel to the TariffProductData interface by reading the wrapped model
 * again on every property access, so nothing is cached. The only values that are transformed are
 * the start, destination and via locations. Each non-null LocationModel is wrapped in a fresh
 * TariffLocationWrapper on every read, while null stays null.
 */
package de.talnolor.data

import java.util.Date

/**
 * Exposes a [TariffProductDataModel] as [TariffProductData].
 */
class TariffProductWrapper(
    val tariffProductData: TariffProductDataModel
) : TariffProductData {
    /**
     * This is a function rather than a property, unlike the other members, but it likewise just
     * forwards the model's value.
     */
    override fun requiredLibrary(): TalnolorDataTypes.TicketingLibraryType? {
        return tariffProductData.requiredLibrary
    }

    override val comfortLevelIdentifier: String?
        get() = tariffProductData.comfortLevelIdentifier

    override val currency: String?
        get() = tariffProductData.currency

    override val customerTypeIdentifier: String?
        get() = tariffProductData.customerTypeIdentifier

    /**
     * A new wrapper is built on each read, so two reads give distinct objects around the same
     * LocationModel.
     */
    override val destinationLocation: Location2?
        get() = tariffProductData.destinationLocation?.let { TariffLocationWrapper(
            it
        ) }

    override val path: String?
        get() = tariffProductData.path

    override val price: Int
        get() = tariffProductData.price

    override val productIdentifier: String?
        get() = tariffProductData.productIdentifier

    override val productOwnerIdentifier: String?
        get() = tariffProductData.productOwnerIdentifier

    override val quantity: Int
        get() = tariffProductData.quantity

    override val reconstructionKey: String?
        get() = tariffProductData.reconstructionKey

    override val service: String?
        get() = tariffProductData.service

    override val startLocation: Location2?
        get() = tariffProductData.startLocation?.let { TariffLocationWrapper(
            it
        ) }

    override val tariffLevelIdentifier: String?
        get() = tariffProductData.tariffLevelIdentifier

    /**
     * This returns the model's own list reference, and either the list or its entries may be null.
     */
    override val tariffZoneIdentifiers: List<String?>?
        get() = tariffProductData.tariffZoneIdentifiers

    override val validityBegin: Date?
        get() = tariffProductData.validityBegin

    override val viaLocation: Location2?
        get() = tariffProductData.viaLocation?.let { TariffLocationWrapper(
            it
        ) }

    override val isFlatFare: Boolean
        get() = tariffProductData.isFlatFare
}
