/*
 * Reports whether the device is inside any link area, using location updates and polygons read by
 * the parser from LINK_AREA.bin. Each new coordinate is passed to findInfos, and then the tree
 * under root is searched. A RouteUpdate event goes to listeners only when the in-area flag
 * changes. lastLocation and currentInfo keep this state between calls.
 */
package net.belteria.tracking.linkInfo

import net.belteria.common.geo.Coordinate
import net.belteria.common.geo.Coordinate2d
import net.belteria.common.util.LocationTracker
import net.belteria.common.util.ScanContext
import net.belteria.common.util.SystemLocation
import net.belteria.tracking.Event2
import net.belteria.tracking.Provider
import net.belteria.tracking.TileProvider

class LinkInfoProvider(listeners: List<Provider.Listener> = emptyList(),
                       context: ScanContext):
    TileProvider<AreaInfo>(
        listeners,
        LinkInfoParser("LINK_AREA.bin", context)
    ), LocationTracker.Listener {

    override val providerName = "Provider.LinkInfo"

    val locationProvider = LocationTracker(listOf(this), context)

    private var lastLocation = SystemLocation(Coordinate(0.0,0.0), -1.0)

    private var currentInfo = Event2()

    override fun onLocation(location: SystemLocation) {
        // Repeated coordinates return early, so a device that stays in place triggers no search
        // and no event.
        if (location.coordinate == lastLocation.coordinate)
            return
        lastLocation = location
        val currentCoord = location.coordinate.toCoordinate2d()

        findInfos(currentCoord)

        val isInArea = isInsideAnyArea(currentCoord)

        val currentState = currentInfo.routeInfo
        // When currentInfo has no routeInfo, an event is always sent; otherwise one is sent only
        // when the in-area flag changes.
        if (currentState == null || currentState != isInArea) {
            currentInfo = Event2(
                action = Event2.Action.RouteUpdate,
                routeInfo = isInArea
            )
            notifyListeners(currentInfo)
        }
    }

    override fun start() {
        locationProvider.start()
    }

    override fun stop() {
        locationProvider.stop()
        // Resetting lastLocation lets the first location after a restart pass the duplicate check.
        // currentInfo is kept, so after a restart an event fires only if the state differs from
        // before stop.
        lastLocation = SystemLocation(Coordinate(0.0,0.0), -1.0)
    }

    /**
     * A missing root, leaf list or info list counts as false, and the search stops at the first
     * AreaInfo that contains the point.
     */
    private fun isInsideAnyArea(coord : Coordinate2d) =
        root?.nodes?.any { node ->
            node.leafs?.any { leaf ->
                leaf.infos?.any { info ->
                    info.contains(coord)
                } ?: false
            } ?: false
        } ?: false
}
