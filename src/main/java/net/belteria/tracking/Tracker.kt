/*
 * Puts several providers behind one tracking service: at construction it subscribes to each of
 * them, and it forwards their events to registered listeners with a fresh timestamp, but only
 * while running. sendUpdate sets running, emits the given event and starts all providers. stop
 * halts them, emits a Stop event and clears running. setEnabled starts or stops one provider
 * chosen by event type, and stop lookups go through the stop provider and are mapped to StopInfo
 * events.
 */
package net.belteria.tracking

import net.belteria.common.geo.Coordinate
import net.belteria.common.geo.Coordinate2d
import net.belteria.common.logger.LoggerFactory
import net.belteria.common.util.DateTime
import net.belteria.common.util.ScanContext
import net.belteria.tracking.barometer.BarometerProvider
import net.belteria.tracking.batteryInfo.BatteryInfoProvider
import net.belteria.tracking.linkInfo.LinkInfoProvider
import net.belteria.tracking.stopInfo.StopInfoProvider
import net.belteria.tracking.vehicleInfo.ivanto.IvantoProvider

internal class Tracker(
    val locationProvider: FusedLocationProvider,
    val stopInfoProvider: StopInfoProvider,
    val linkInfoProvider: LinkInfoProvider,
    val ivantoProvider: IvantoProvider,
    val barometricProvider: BarometerProvider,
    private val context: ScanContext
) : Provider.Listener, TrackingService {

    /**
     * Gates onEvent; only sendUpdate sets it and only stopWithEvent clears it.
     */
    private var running = false

    /**
     * The battery provider is created here from the context and has no case in setEnabled, so it
     * starts and stops only together with all providers.
     */
    private val providers = listOf(
        locationProvider,
        stopInfoProvider,
        linkInfoProvider,
        ivantoProvider,
        barometricProvider,
        BatteryInfoProvider(context)
    )
    private val listeners = mutableListOf<TrackingService.TrackingListener>()

    private val logger = LoggerFactory.createLogger("Tracking")

    init {
        // every provider reports its events to this tracker
        providers.forEach { it.addListener(this) }
    }

    override fun setEnabled(type: TrackingService.EventType, enabled: Boolean) {
        val provider = when (type) {
            TrackingService.EventType.Location -> locationProvider
            TrackingService.EventType.StopInfo -> stopInfoProvider
            TrackingService.EventType.RouteInfo -> linkInfoProvider
            TrackingService.EventType.VehicleInfo -> ivantoProvider
            TrackingService.EventType.AltitudeInfo -> barometricProvider
        }
        if (enabled) provider.start()
        else provider.stop()
    }


    override fun onEvent(provider: Provider, event: Event2) {
        // Provider events that arrive before sendUpdate or after stop are dropped, and
        // LocationUnknown events are never forwarded.
        if (!running) return
        if (event.action == Event2.Action.LocationUnknown) return
        notifyListeners(event)
    }

    /**
     * Converts the WGS84 coordinate to 2d and delegates, so both overloads return the same
     * mapping.
     */
    override fun getNearbyStops(wgs84: Coordinate, count: Int, maxDistance: Double): List<Event2.StopInfo> = getNearbyStops(wgs84.toCoordinate2d(), count, maxDistance)

    override fun getNearbyStops(mrcv: Coordinate2d, count: Int, maxDistance: Double): List<Event2.StopInfo> {
        // Each result carries its distance from the query point, while getStopInfo puts 0.0 there.
        return stopInfoProvider.nearestStops(mrcv, count, maxDistance).map { stop ->
            Event2.StopInfo(stop.id, stop.parentId, stop.name, stop.parentName, stop.distanceTo(mrcv), stop.level.toInt(), stop.omc, stop.nets.map { net -> Event2.StopInfo.Net(net.name, net.zones) }, stop.coord.toCoordinate(), stop.isTransferStation)
        }
    }

    override fun getStopInfo(id: String, position: Coordinate2d?): Event2.StopInfo? {
        val stop = stopInfoProvider.findStopById(id, position) ?: return null
        return Event2.StopInfo(stop.id, stop.parentId, stop.name, stop.parentName, 0.0, stop.level.toInt(), stop.omc, stop.nets.map { net -> Event2.StopInfo.Net(net.name, net.zones) }, stop.coord.toCoordinate(), stop.isTransferStation)
    }

    override fun removeListener(listener: TrackingService.TrackingListener) {
        listeners.remove(listener)
    }

    /**
     * running is set before the providers start, so events they emit while starting already pass
     * onEvent; listeners receive the given event before any provider event.
     */
    override fun sendUpdate(event: Event2) {
        running = true
        notifyListeners(event)
        providers.forEach { it.start() }
    }

    override fun addListener(listener: TrackingService.TrackingListener) {
        // A repeated registration is ignored, so each listener gets each event at most once.
        if (!listeners.contains(listener))
            listeners.add(listener)
    }

    private fun notifyListeners(event: Event2) {
        // Every event sent to listeners is a copy whose datetime is replaced by a newly
        // constructed DateTime.
        val algo = event.copy(datetime = DateTime())
        // Iterating a snapshot lets a listener add or remove listeners inside onUpdate without a
        // concurrent modification error.
        listeners.toList().forEach { it.onUpdate(algo) }
    }

    override fun getContext(): ScanContext = context

    override fun isRunning(): Boolean = running

    override fun stop() = stopWithEvent(event = Event2())

    /**
     * Providers stop first and listeners then get a Stop copy of the event; running is cleared
     * last, so events that providers emit while stopping are still forwarded.
     */
    fun stopWithEvent(event: Event2) {
        logger.warn { "Stopping Controller" }
        providers.forEach { it.stop() }
        notifyListeners(event.copy(action = Event2.Action.Stop))
        running = false
    }
}
