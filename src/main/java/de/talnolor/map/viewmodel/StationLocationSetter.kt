package de.talnolor.map.viewmodel

import de.talnolor.data.Location
import de.talnolor.proxy.location.LocationResultCallback

/**
 * Implementation of [MapViewModel.LocationActions] that passes locations on to a
 * [LocationResultCallback] in a way that does not require android (e.g. fragment containers etc.)
 */
class StationLocationSetter @JvmOverloads constructor(
    private val stationSetter: LocationResultCallback,
    private val fromIndex: Int = 100,
    private val toIndex: Int = 200,
    private val viaBaseIndex: Int = 300
) : MapViewModel.LocationActions {

    override fun setTo(location: Location) {
        stationSetter.onLocationResult(location, toIndex)
    }

    override fun setFrom(location: Location) {
        stationSetter.onLocationResult(location, fromIndex)
    }

    /**
     * Via locations are reported at an offset from viaBaseIndex, so with the defaults a via index
     * of 1 arrives as 301.
     */
    override fun setVia(location: Location, index: Int) {
        stationSetter.onLocationResult(location, viaBaseIndex + index)
    }
}
