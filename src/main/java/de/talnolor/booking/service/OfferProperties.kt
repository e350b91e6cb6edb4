/*
 * Empty open serializable class with no properties of its own; subclasses may add fields.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
open class OfferProperties
