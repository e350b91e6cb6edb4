/*
 * Describes one serializable point of a journey track; every property has a default, so
 * kotlinx.serialization treats each key as optional when decoding.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Unlike the nullable fields, source falls back to GPS and probabilities falls back to an empty
 * list.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyTrackPoint")
open class JourneyTrackPoint (
  
  @SerialName("loc")
  var location: HCILocation? = null,
  
  
  var probabilities: List<NamedValue> = emptyList(),
  
  var accuracy: Int? = null,
  
  
  var direction: Int? = null,
  
  
  var lineName: String? = null,
  
  
  var product: Int? = null,
  
  
  var seId: String? = null,
  
  
  var source: PositionSource = PositionSource.GPS,
  
  
  var speed: Int? = null,
  
  
  var timestamp: String? = null,
  
  
  var trainName: String? = null,
  
)
