package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Container class for the properties of book responses.
 */
@Serializable
open class BookResponseProperties
