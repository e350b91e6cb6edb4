/*
 * Serializable context where providerId and start must be present when decoding, while end and
 * distanceInMeter default to null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class BookeeContextParametersDto(
  val providerId: String,
  val start: GeoLocationDto,
  val end: GeoLocationDto? = null,
  val distanceInMeter: Int? = null,
)
