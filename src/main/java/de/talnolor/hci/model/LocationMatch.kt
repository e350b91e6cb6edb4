/*
 * Serializable location match; missing keys decode to an empty location list, no field and state
 * U.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCILocationMatch")
class LocationMatch(val locL: List<HCILocation> = emptyList(), val field: LocationField? = null, val state: LocationMatchState = LocationMatchState.U)
