/*
 * Holds a set of live map settings as one data object that kotlinx.serialization can read and
 * write, with a default value for every field.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * Because every property has a default, input that omits a key still decodes and takes that
 * default. enabled is the only var, so it alone can change after decoding; other changes need
 * copy.
 */
@Serializable
data class LiveMap(
    var enabled: Boolean = false,
    val optionTrainNumbers: Boolean = true,
    val multiTrainClick: Boolean = false,
    val followTrain3D: Boolean = true,
    val zugposModes: List<String> = emptyList(),
    val products: List<LiveMapProduct> = emptyList(),
    val stationInfos: Boolean = false,
    val journeyFilter: Boolean = false,
    val connectionFilter: Boolean = false,
    val livemapButton: Boolean = false,
    val stationFilter: Boolean = false,
    val uicFilter: String? = null,
    val stationFilterAsButton: Boolean = false,
    val autoShowRoute: Boolean = true,
    val drawRealtimeHint: Boolean = true,
    val hideRouteDetailsButton: Boolean = false,
    val toolboxToggle: Boolean = false,
    val useOnlineProducts: Boolean = false,
    val historicMode: Boolean = false,
    val optionTrainsWithoutRealtime: Boolean = false,
    val trainsWithoutRealtimeActivated: Boolean = false,
    val forceOnlyTrainsWithRealtime: Boolean = false,
    val followTrain2D: Boolean = false,
    val showDialogHint: Boolean = false
)
