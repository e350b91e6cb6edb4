/*
 * Carries a tariff booking's fare, validity and supplier details as one immutable, serializable
 * value.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input missing any of them; flatFare alone is
 * non-null and becomes false when absent.
 */
@Serializable
data class TariffBookingObject(
    val fareProperties: TariffFareProperties? = null,
    val farePrice: TariffFarePrice? = null,
    val spatialValidity: TariffSpatialFareValidity? = null,
    val temporalValidity: TariffTemporalFareValidity? = null,
    val customerType: Int? = null,
    val flatFare: Boolean = false,
    val fareSupplier: String? = null,
    val level: Int? = null,
    val path: String? = null,
    val product: Int? = null
)
