/*
 * Serializable validity selection; the interval, date and time each default to null when absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIGeoFeatureValiditySelection(
  var validInterval: HCIValidInterval? = null,

  var validDate: String? = null,

  var validTime: String? = null,
)
