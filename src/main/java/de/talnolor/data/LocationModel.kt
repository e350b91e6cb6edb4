package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * A ticket's start, via or destination location, given by the fare entity (its ids and names)
 * that the booking result names it by.
 */
@Serializable
data class LocationModel(val entity: TariffRow)
