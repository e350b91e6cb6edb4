/*
 * Serializable holder for an optional service-area filter, nested inside the shop context.
 */
package de.talnolor.ticketing.web

import kotlinx.serialization.Serializable

@Serializable
data class WebshopExpandedOfferProperties(val serviceAreaFilter: String?)
