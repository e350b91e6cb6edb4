/*
 * Serializable base type that requires every offer-properties variant to expose a nullable service
 * area filter.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
abstract class OfferProperties {
    abstract val serviceAreaFilter: String?
}
