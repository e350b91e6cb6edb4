package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Base class for the additional properties of a booking state.
 */
@Serializable
public open class BookingStateResponseProperties
