/*
 * Concrete, serializable offer properties that carry only an optional service area filter, which
 * is null by default.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
data class DefaultOfferProperties(
    override val serviceAreaFilter: String? = null
) : OfferProperties()
