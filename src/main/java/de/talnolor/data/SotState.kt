/*
 * Serializable state made of a SotMode plus optional train, station and footpath names.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
class SotState(
    val mode: TalnolorDataTypes.SotMode,
    val trainName: String?,
    val previousStationName: String?,
    val nextStationName: String?,
    val currentStationName: String?,
    val footpathLocation: String?,
)
