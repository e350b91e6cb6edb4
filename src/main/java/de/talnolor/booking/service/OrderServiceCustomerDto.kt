/*
 * Carries a customer as kotlinx.serialization JSON; uuid, email, customerNumber, firstName and
 * lastName have no default, so decoding fails when any of them is absent.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Addresses and language preferences stay raw JsonObject trees, so their inner fields are not
 * checked on decode.
 */
@Serializable
data class OrderServiceCustomerDto(
    val uuid: String,
    val email: String,
    val languagePreferences: List<JsonObject>? = null,
    val customerNumber: String,
    val firstName: String,
    val lastName: String,
    val title: String? = null,
    val gender: String? = null,
    val dateOfBirth: String? = null,
    val deliveryAddress: JsonObject? = null,
    val billingAddress: JsonObject? = null,
    val salutation: String? = null,
    val company: String? =null,
    val phone: String? = null,
    val fax: String? = null,
    val unregistered: Boolean? = null,
)
