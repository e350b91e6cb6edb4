package net.belteria.tracking.beaconInfo

import net.belteria.common.util.Beacon2
import net.belteria.common.util.BeaconRanger
import net.belteria.common.util.ScanContext
import net.belteria.tracking.Event2
import net.belteria.tracking.Event2.BeaconInfo
import net.belteria.tracking.Event2.Location2
import net.belteria.tracking.Provider
import net.belteria.tracking.ProviderBase

/**
 * @param beaconFile File containing Beacon definitions
 * @param listeners list of Listener that should be notified about events
 * @param context the context to use
 * @param timeout specify the time to scan for beacons
 */
class BeaconInfoProvider(
    beaconFile: String,
    listeners: List<Provider.Listener>,
    context: ScanContext,
    timeout: Int = 10
) : ProviderBase(listeners), BeaconRanger.BeaconRangingListener {

    private val logTag = "BeaconInfo"

    override val providerName: String get() = logTag

    /**
     * The list is sorted by uuid, major, minor so matchBeacon can binary-search it. Its comparator
     * must keep the same order.
     */
    private val knownInfos = BeaconParser.parse(beaconFile, context).sortedWith(
        { g1, g2 ->
            var c = g1.uuid.compareTo(g2.uuid)
            if (c == 0) {
                c = g1.major - g2.major
            }
            if (c == 0) {
                c = g1.minor - g2.minor
            }
            c
        }
    )

    private val beaconScanner = BeaconRanger(BeaconUuids.getUuids(), this, context, timeout)

    /**
     * An empty Event2 means no location, so getLocationInfo returns null until a beacon matches.
     */
    private var lastLocation = Event2()
    private var lastInfos: List<BeaconInfo>? = null

    /**
     * convenience constructor for Provider which do not need to notify any listeners
     * @param beaconFile File containing Beacon definitions
     * @param context the context to use
     */
    constructor(beaconFile: String, context: ScanContext) : this(beaconFile, listOf(), context)

    /**
     * Get the last Location2 object calculated.
     * @return the last calculated Location2 object or null if none was calculated. May return stale data.
     */
    val locationInfo: Location2?
        get() = lastLocation.location

    /**
     * Callback used by BeaconRanger to notify listeners of new ranged beacons
     * @param scanner the BeaconRanger scanner instance
     * @param beacons the beacons that were ranged
     */
    override fun onBeaconsRanged(scanner: BeaconRanger, beacons: List<Beacon2>) {
        // The matched list is nearest first, and beacons not in the file are dropped.
        val infos = beacons.sortedBy { it.distance }.mapNotNull {matchBeacon(it)}
        // BeaconUpdate is sent only when the matched list, distances included, differs from the
        // previous one. lastInfos is null after stop, so the first result after a start is always
        // sent, even when it is empty.
        if (infos != lastInfos) {
            notifyListeners(
                Event2(
                    action = Event2.Action.BeaconUpdate,
                    beaconInfo = infos
                )
            )
            lastInfos = infos
        }

        if (infos.isEmpty()) {
            if (beacons.isNotEmpty()) {
                logger.warn { "Could not match any the following beacons: $beacons" }
            }
            // LocationUnknown is sent only when a location was known before, not on every empty
            // result.
            if (lastLocation.location != null) {
                notifyListeners(
                    Event2(
                        action = Event2.Action.LocationUnknown,
                        location = Location2(source = "beacon")
                    )
                )
            }
            lastLocation = Event2()
        } else {
            val info = pickBestInfo(infos)

            if (info == null) {
                if (lastLocation.location != null) {
                    lastLocation = Event2()
                }
            } else {
                val oldLocation = lastLocation
                // accuracy is the ranged distance truncated to an Int. A beacon with a null
                // distance throws here.
                lastLocation = Event2(
                    action = Event2.Action.LocationUpdate,
                    location = Location2(
                        coordinate = info.coord.toCoordinate().truncate(),
                        accuracy = info.distance!!.toInt(),
                        level = info.level,
                        source = "beacon"
                    ),
                    beaconInfo = infos
                )

                // Identical repeated ranging results do not notify again.
                if (oldLocation != lastLocation) {
                    notifyListeners(lastLocation)
                }
            }
        }
    }

    override fun start() {
        try {
            beaconScanner.start()
        } catch (e: UnsupportedOperationException) {
            // ranging is not supported; the provider stays idle
        }
    }

    override fun stop() {
        beaconScanner.stop()
        // Stop clears all state without sending LocationUnknown, so after a restart the first
        // beacon and location results are sent again.
        lastLocation = Event2()
        lastInfos = null
    }

    private fun pickBestInfo(list: List<BeaconInfo>): BeaconInfo? {
        // Because infos is sorted by distance, this picks the nearest matched beacon.
        return list.firstOrNull()
    }

    private fun matchBeacon(beacon: Beacon2): BeaconInfo? {
        val index = knownInfos.binarySearch {
            var c = it.uuid.compareTo(beacon.uuid)
            if (c == 0) {
                c = it.major - beacon.major
            }
            if (c == 0) {
                c = it.minor - beacon.minor
            }
            c
        }

        if (index < 0) {
            return null
        } else {
            return knownInfos[index].copy(distance = beacon.distance)
        }
    }

}
