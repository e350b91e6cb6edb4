package de.talnolor.spf.service

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * A class describing a customer
 *
 * @property uuid The unique id of the customer
 * @property email The email address of the customer
 * @property title The title of the customer
 * @property gender The gender of the customer
 * @property dateOfBirth The date of birth of the customer
 * @property languagePreferences Customer language preferences
 * @property deliveryAddress The delivery address
 * @property customerNumber The customer number
 * @property billingAddress The billing address
 * @property firstName The first name of the customer
 * @property salutation The salutation of the customer
 * @property lastName The last name of the customer
 * @property company The company of the customer
 * @property phone Phone number
 * @property fax fax number
 * @property unregistered Whether the customer is unregistered
 */

@Serializable
public data class OrderServiceCustomerDto(   
    val uuid: String,
    val email: String,
    val languagePreferences: List<JsonElement>? = null,
    val customerNumber: String,
    val firstName: String,
    val lastName: String,
    val title: String? = null,
    val gender: String? = null,
    val dateOfBirth: String? = null,
    val deliveryAddress: JsonElement? = null,
    val billingAddress: JsonElement? = null,
    val salutation: String? = null,
    val company: String? = null,
    val phone: String? = null,
    val fax: String? = null,
    val unregistered: Boolean? = null,
)
