/*
 * Open serializable class with an empty constructor and no properties; subclasses may extend it.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
open class OfferRequestParameters()
