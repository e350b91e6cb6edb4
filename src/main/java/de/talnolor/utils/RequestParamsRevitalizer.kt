/*
 * Updates a request's locations by passing each one through a LocationRevitalizer with a map of
 * revitalized locations. It gathers them for that map via extractLocations.
 */
package de.talnolor.utils

import de.talnolor.data.Location
import de.talnolor.data.request.BaseRequest

abstract class RequestParamsRevitalizer<T : BaseRequest> : Revitalizer<T> {
    private val locationRevitalizer = LocationRevitalizer()

    override fun applyRevitalizedLocations(params: T, locations: Map<String, Location>, force: Boolean): T? {
        val paramsLocations: MutableMap<String, Location?> = params.locations
        var touched = false
        for (key in paramsLocations.keys) {
            val location = paramsLocations[key]
            if (location != null) {
                val newLocation =
                    locationRevitalizer.applyRevitalizedLocations(location, locations, force) ?: return null
                if (newLocation !== location) {
                    touched = true
                    paramsLocations[key] = newLocation
                }
            }
        }
        // An unchanged request comes back as the same instance. Otherwise a copy is made by
        // serializing and parsing, and the copy gets the updated map.
        if (!touched) {
            return params
        }
        val newParam = BaseRequest.parse(params.serialize2()) as T
        newParam.setLocations(paramsLocations)
        return newParam
    }

    override fun extractLocations(params: T, locations: MutableMap<String, Location>) {
        for (location in params.locations.values) {
            locationRevitalizer.extractLocations(location, locations)
        }
    }
}
