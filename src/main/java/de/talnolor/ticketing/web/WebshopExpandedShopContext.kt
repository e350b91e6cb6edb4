/*
 * Serializable shop context that toJson turns into a string with the default Json configuration.
 */
package de.talnolor.ticketing.web

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class WebshopExpandedShopContext(
    val bookingContext: String?,
    val offerProperties: WebshopExpandedOfferProperties,
    val version: String
) {
    fun toJson(): String {
        // The nested offer properties are encoded too, and null fields appear as explicit JSON
        // nulls.
        return Json.encodeToString(this)
    }
}
