/*
 * Turns location updates from the fused provider into stop found, update and lost events for its
 * own listeners, and keeps one current stop between calls. Beacon updates are matched to a stop
 * through the beacon's global id. GPS updates are matched to the stops within 30 of the position,
 * ordered nearest first. Stop data lives in a tile tree that findInfos fills around a position, or
 * that the parser fills node by node when there is no position. start must be called before any
 * events arrive, and stop clears both the current stop and the remembered GPS event.
 */
package net.belteria.tracking.stopInfo

import net.belteria.common.geo.Coordinate2d
import net.belteria.common.util.ScanContext
import net.belteria.tracking.Event2
import net.belteria.tracking.Event2.Action
import net.belteria.tracking.FusedLocationProvider
import net.belteria.tracking.Provider
import net.belteria.tracking.Provider.Listener
import net.belteria.tracking.TileProvider
import net.belteria.tracking.beaconInfo.BeaconParser

class StopInfoProvider(
    private val locationProvider: FusedLocationProvider,
    private val configuration: StopInfoProviderConfiguration,
    listeners: List<Listener> = listOf(),
    context: ScanContext
) : TileProvider<StopInfo>(
    listeners,
    StopAreaParser("STOP_AREA.bin", context)
), Listener {

    /**
     * Holds the stop that was last announced as found or updated, which is the first element of
     * that event's list; it is null when no stop is held.
     */
    private var currentStop: Event2.StopInfo? = null
    /**
     * Holds the last GPS update that had a coordinate. It is replayed when a beacon update arrives
     * without a beacon less than 30 seconds later.
     */
    private var lastGpsEvent: Event2? = null

    /**
     * The fields are mutable so nearestStops can overwrite an entry in place when a closer stop
     * with the same name key turns up.
     */
    class StopCandidate(var distance: Double, var info: StopInfo)

    class DistanceComparator : Comparator<StopCandidate> {
        override fun compare(left: StopCandidate, right: StopCandidate) = compareValues(left.distance, right.distance)
    }

    class ScoreComparator: Comparator<Pair<StopInfo, Double>> {
        override fun compare(left: Pair<StopInfo, Double>, right: Pair<StopInfo, Double>) = compareValues(left.second, right.second)
    }

    // Ids of the stops that are covered by beacons
    private val beaconStopIds = BeaconParser.parse("STOP_AREA_Beacon.bin", context)
        .map { it.globalId }
        .toHashSet()

    /**
     * The result is sorted nearest first, because ScoreComparator compares the distance held in
     * each pair's second slot.
     */
    fun stopsWithin(coord: Coordinate2d, distance: Double = 30.0): List<StopInfo> =
        this.filterDistance(coord, distance).sortedWith( ScoreComparator() ).map { it.first }.toList()

    fun nearbyStops(
        coord: Coordinate2d,
        excludeBeaconStops: Boolean
    ): List<Event2.StopInfo> {
        var stops = this.stopsWithin(coord)

        if (excludeBeaconStops)
            // Stops that are covered by beacons are dropped by their id, so GPS alone never
            // reports them.
            stops = stops.filter { !beaconStopIds.contains(it.id) }

        return stops.map { this.toStopResult(it, coord) }
    }

    /**
     * The distance is null when loc is null; otherwise it is measured from loc to the stop.
     */
    fun toStopResult(b: StopInfo, loc: Coordinate2d?): Event2.StopInfo {
        return Event2.StopInfo(
            id = b.id,
            parentId = b.parentId,
            name = b.name,
            parentName = b.parentName,
            distance = loc?.let { b.distanceTo(it) },
            level = b.level.toInt(),
            omc = b.omc,
            nets = b.nets.map { Event2.StopInfo.Net(it.name, it.zones) },
            coordinate = b.coord.toCoordinate(),
            isTransferStation = b.isTransferStation
        )
    }


    /**
     * LocationUnknown emits StopLost only when a stop is held. Location updates from any source
     * other than beacon or gps are ignored.
     */
    override fun onEvent(provider: Provider, event: Event2) {
        when {
            event.action == Action.LocationUnknown -> {
                val current = currentStop ?: return
                notifyListeners(Event2(action = Action.StopLost, stopInfo = listOf(current)))
                currentStop = null
            }
            event.action == Action.LocationUpdate && event.location!!.source == "beacon" -> handleBeaconEvent(event)
            event.action == Action.LocationUpdate && event.location!!.source == "gps" -> handleGpsEvent(event)
        }
    }

    override val providerName: String = "Provider.StopInfo"

    override fun start() {
        locationProvider.addListener(this)
    }

    override fun stop() {
        locationProvider.removeListener(this)
        currentStop = null
        lastGpsEvent = null
    }

    /**
     * A match is made on parentId alone, so a different stop that shares the same parent still
     * counts as the current one.
     */
    private fun containsStop(stops: List<Event2.StopInfo>, stop: Event2.StopInfo): Boolean {
        return stops.any { it.parentId == stop.parentId }
    }

    /**
     * A match is made on the exact id when the stop has one, and falls back to parentId otherwise.
     */
    private fun containsStopById(stops: List<Event2.StopInfo>, stop: Event2.StopInfo): Boolean {
        return stops.any { if (stop.id != null) it.id == stop.id else it.parentId == stop.parentId }
    }



    /**
     * findInfos runs eagerly so the tiles around coord get loaded. The returned sequence is lazy
     * and walks the loaded nodes and leaves only when it is consumed, skipping any that have
     * nothing loaded.
     */
    private fun filterDistance(coord: Coordinate2d, distance: Double): Sequence<Pair<StopInfo, Double>> =
        this.findInfos(coord).let { sequence {
                (root?.nodes ?: listOf()).forEach { node ->
                    val leafs = node.leafs
                    if (leafs.isNullOrEmpty()) return@forEach

                    leafs.forEach { leaf ->
                        val infos = leaf.infos
                        if (infos.isNullOrEmpty()) return@forEach

                        infos.forEach { item ->
                            val itemDistance = item.distanceTo(coord)
                            if (itemDistance <= distance) yield(Pair(item, itemDistance))
                        }
                    }
                }
            }
        }

    /**
     * With a coordinate, only the tiles loaded around it are searched, so a stop with this id that
     * lies elsewhere yields null.
     */
    fun findStopById(id: String, coord: Coordinate2d?): StopInfo? {
        if (coord !== null) {
            this.findInfos(coord)
            (root?.nodes ?: listOf()).forEach { node ->
                node.leafs?.forEach { leaf ->
                    leaf.infos?.forEach { stop ->
                        if (stop.id == id) return stop
                    }
                }
            }
        } else {
            // Without a position every node is loaded and released again while searching
            (root?.nodes ?: listOf()).forEach { node ->
                parser.fillNodeLeafs(node)
                node.leafs?.forEach { leaf ->
                    parser.fillLeafInfos(leaf)
                    leaf.infos?.forEach { stop ->
                        if (stop.id == id) {
                            // The loaded leaf and node data is released before returning, the same
                            // as on every path that misses.
                            leaf.infos = null
                            node.leafs = null
                            return stop
                        }
                    }
                    leaf.infos = null
                }
                node.leafs = null
            }
        }
        return null
    }

    /**
     * Candidates are grouped by the key from infoNameProvider, and only the closest one in each
     * group is kept. For example, platforms with the same key at 12 and 8 keep the one at 8. The
     * groups are then sorted by distance, and the first count of them are returned.
     */
    fun nearestStops(coord: Coordinate2d, count: Int, distance: Double): List<StopInfo> {
        val map = LinkedHashMap<String, StopCandidate>()
        this.filterDistance(coord, distance).forEach {
            val stopInfoName = configuration.infoNameProvider(it.first.parentId, it.first.parentName)
            val stopCandidate = map[stopInfoName]
            if (stopCandidate !== null) {
                if (it.second < stopCandidate.distance) {
                    stopCandidate.distance = it.second
                    stopCandidate.info = it.first
                }
            } else {
                map[stopInfoName] = StopCandidate(it.second, it.first)
            }

        }
        return map.values.sortedWith(DistanceComparator()).take(count).map { it.info }
    }

    /**
     * The chain of checks runs like this. With no beacon, a GPS event less than 30 seconds old is
     * replayed, and otherwise the stop is lost. An unknown beacon stop loses the current one. With
     * nothing held, the beacon stop is found. The same id leaves things unchanged, and the same
     * parent sends an update. Any other stop causes a lost event followed by a found event.
     */
    private fun handleBeaconEvent(event: Event2) {
        val current = this.currentStop

        val first = event.beaconInfo?.firstOrNull()

        if (first === null) {
            if (current === null) return

            val lastEvent = this.lastGpsEvent
            if (lastEvent !== null && lastEvent.datetime.secondsElapsed() < 30) {
                handleGpsEvent(lastEvent)
                return
            }
            lostStop(current)
            return
        }

        // The beacon's own coordinate limits the search to its tile. When that coordinate is null,
        // the whole tree is scanned.
        val s = findStopById(first.globalId, first.coord)
        val stop = s?.let { this.toStopResult(it, first.coord) }

        if (stop === null) {
            if (current !== null) lostStop(current)
            return
        }

        if (current === null) {
            foundStop(stop)
            return
        }

        if (stop.id != null && stop.id == current.id)
            return

        if (stop.parentId != null && stop.parentId == current.parentId) {
            this.updateStop(stop)
            return
        }

        this.lostStop(current)
        this.foundStop(stop)
    }

    private fun handleGpsEvent(event: Event2?) {
        if (event == null) return
        val location = event.location!!
        val current = this.currentStop

        // An update without a coordinate leaves everything untouched, including lastGpsEvent.
        val coordinate = location.coordinate ?: return

        lastGpsEvent = event
        val stops = nearbyStops(coordinate.toCoordinate2d(), !configuration.allowGpsSnapOnStopsWithBeacon)

        // Unknown or poor accuracy: only drop a stop that is no longer nearby
        if (!(location.accuracy != null && location.accuracy!! < 600)) {
            if (current != null && !containsStop(stops, current)) {
                notifyListeners(Event2(action = Action.StopLost, stopInfo = listOf(current)))
                currentStop = null
            }
            return
        }

        // With no stop held, every nearby stop is reported, and the nearest one becomes the
        // current stop.
        if (current === null) {
            if (stops.any()) {
                notifyListeners(Event2(action = Action.StopFound, stopInfo = stops))
                currentStop = stops.first()
            }
            return
        }

        // The held stop is still nearby under the same id, so there is nothing to report.
        if (containsStopById(stops, current)) {
            return
        }

        // The same parent but a different id counts as an update rather than a change of stop.
        if (containsStop(stops, current)) {
            notifyListeners(Event2(action = Action.StopUpdate, stopInfo = stops))
            currentStop = stops.first()
            return
        }

        // The stop has changed, so StopLost goes out before any StopFound for the new stops.
        notifyListeners(Event2(action = Action.StopLost, stopInfo = listOf(current)))
        currentStop = null

        if (stops.any()) {
            currentStop = stops.first()
            notifyListeners(Event2(action = Action.StopFound, stopInfo = stops))
        }
    }

    /**
     * stops must not be empty, since stops[0] throws on an empty list; updateStops follows the
     * same rule.
     */
    private fun foundStops(stops: List<Event2.StopInfo>) {
        notifyListeners(Event2(action = Action.StopFound, stopInfo = stops))
        currentStop = stops[0]
    }

    private fun foundStop(stop: Event2.StopInfo) {
        foundStops(listOf(stop))
    }

    private fun lostStops(stops: List<Event2.StopInfo>) {
        notifyListeners(Event2(action = Action.StopLost, stopInfo = stops))
        currentStop = null
    }

    private fun lostStop(stop: Event2.StopInfo) {
        lostStops(listOf(stop))
    }

    private fun updateStops(stops: List<Event2.StopInfo>) {
        notifyListeners(Event2(action = Action.StopUpdate, stopInfo = stops))
        currentStop = stops[0]
    }

    private fun updateStop(stop: Event2.StopInfo) {
        updateStops(listOf(stop))
    }


}
