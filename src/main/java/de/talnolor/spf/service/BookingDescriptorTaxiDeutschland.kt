package de.talnolor.spf.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The usage descriptor of the provider "taxi_deutschland". Besides the common entitlement fields
 * it carries the provider's error code and message for a failed booking; both are absent while
 * the booking is fine.
 */
@Serializable
@SerialName("taxi_deutschland")
data class BookingDescriptorTaxiDeutschland(
    override val provider: GeoLocation = GeoLocation(),
    override val id: String = "",
    override val owner: GeoLocation = GeoLocation(),
    override val name: String = "",
    val errorCode: String? = null,
    val errorMessage: String? = null
) : Entitlement2()
