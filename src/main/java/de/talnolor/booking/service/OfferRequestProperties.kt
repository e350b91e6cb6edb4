/*
 * Empty open serializable class declaring nothing, so its serialized form holds only what
 * subclasses add.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
open class OfferRequestProperties
