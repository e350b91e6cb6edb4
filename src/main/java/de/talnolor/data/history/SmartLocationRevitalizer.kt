/*
 * Refreshes a smart location's main location and each of its preferred stations against a map of
 * revitalized locations. It can also collect both into such a map. Changes are detected by
 * reference identity, so an unchanged input comes back as the very same instance.
 */
package de.talnolor.data.history

import de.talnolor.data.Location
import de.talnolor.utils.LocationRevitalizer
import de.talnolor.utils.Revitalizer

/**
 * Revitalize smart locations. Also revitalize the preferred stations inside of it.
 */
class SmartLocationRevitalizer : Revitalizer<SmartLocation> {

    private val locationRevitalizer = LocationRevitalizer()

    override fun applyRevitalizedLocations(smartLocation: SmartLocation, json: Map<String, Location>, update: Boolean): SmartLocation? {
        // A null main location drops the whole smart location.
        val location = locationRevitalizer.applyRevitalizedLocations(smartLocation.location, json, update)
                ?: return null
        var somethingChanged = location !== smartLocation.location

        val preferredStations = smartLocation.preferredStations
        val newPreferredStations = mutableListOf<Location>()
        for (preferredStation in preferredStations) {
            val newPreferredStation = locationRevitalizer.applyRevitalizedLocations(preferredStation, json, update)

            // A station that comes back null also counts as a change and is left out of the new
            // list.
            if (newPreferredStation !== preferredStation) {
                somethingChanged = true
            }

            if (newPreferredStation != null) {
                newPreferredStations.add(newPreferredStation)
            }
        }

        return if (somethingChanged) {
            // A copy is made only when some location was replaced or removed.
            smartLocation.copy(location = location, preferredStations = newPreferredStations)
        } else {
            smartLocation
        }
    }

    override fun extractLocations(smartLocation: SmartLocation, locations: MutableMap<String, Location>) {
        locationRevitalizer.extractLocations(smartLocation.location, locations)
        // Adds the main location first, then each preferred station.
        smartLocation.preferredStations.forEach { station -> locationRevitalizer.extractLocations(station, locations) }
    }


}
