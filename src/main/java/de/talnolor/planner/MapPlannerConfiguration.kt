package de.talnolor.planner

import de.talnolor.data.Location
import de.talnolor.maps.component.ZoomPositionBuilder
import kotlinx.serialization.Serializable

/**
 * Configuration of the map planner.
 */
@Serializable
class MapPlannerConfiguration(
    /** Whether to show the request header. */
    var showRequestHeader: Boolean = true,
    /** A location to be shown, or null. */
    var locationToShow: Location? = null,
    /** The position to zoom on, or null. */
    var positionToZoom: ZoomPositionBuilder? = null,
    /** Whether the location is shown animated. */
    var showLocationAnimating: Boolean = false,
    /** Whether the request parameters are important. */
    var importantRequestParams: Boolean = true
) : TripPlannerConfiguration() {
    /**
     * The three planner settings are the base class's properties, serialized once under their own
     * names; this constructor sets them.
     */
    constructor(nextLocation: Int?, autoStartSearch: Boolean = false, offline: Boolean = false) : this() {
        this.nextLocation = nextLocation
        this.autoStartSearch = autoStartSearch
        this.offline = offline
    }
}
