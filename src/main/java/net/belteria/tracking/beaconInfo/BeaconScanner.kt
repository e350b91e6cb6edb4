/*
 * Runs a one-shot beacon scan as a suspend function. Beacon definitions are loaded once at
 * construction and sorted by uuid, then major, then minor, so findInfo can binary search them.
 * Each scan creates a new ranger, takes only its first result, and resumes with the recognised
 * beacons ordered nearest first.
 */
package net.belteria.tracking.beaconInfo

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import net.belteria.common.logger.LoggerFactory
import net.belteria.common.util.Beacon2
import net.belteria.common.util.BeaconRanger
import net.belteria.common.util.ScanContext
import net.belteria.tracking.Event2.BeaconInfo

class BeaconScanner(
    beaconFile: String = "STOP_AREA_Beacon.bin",
    private val context: ScanContext
) {

    private val logger = LoggerFactory.createLogger("BeaconScanner")

    /**
     * This ordering must stay identical to the comparison in findInfo, or binarySearch will miss
     * entries.
     */
    private val beaconInfos: List<BeaconInfo> =
        BeaconParser.parse(beaconFile, context).sortedWith { g1, g2 ->
            var c = g1.uuid.compareTo(g2.uuid)
            if (c == 0) {
                c = g1.major - g2.major
            }
            if (c == 0) {
                c = g1.minor - g2.minor
            }
            c
        }

    suspend fun scanBeacons(timeout: Int): List<BeaconInfo> {
        return suspendCoroutine {
            logger.info { "Scanning for uuids: ${BeaconUuids.getUuids()}" }
            val beaconScanner = BeaconRanger(BeaconUuids.getUuids(),
                object : BeaconRanger.BeaconRangingListener {
                    // A continuation may be resumed only once, so any callback after the first is
                    // ignored.
                    var done = false
                    override fun onBeaconsRanged(
                        scanner: BeaconRanger,
                        beacons: List<Beacon2>
                    ) {
                        // The ranger is stopped on every callback so that ranging ends after the
                        // first result.
                        scanner.stop()
                        if (done) {
                            return
                        }
                        done = true
                        logger.info { "Beacons: $beacons" }
                        // Beacons are sorted by distance before matching, so the result lists the
                        // nearest first and leaves out unknown beacons.
                        val infos = beacons.sortedBy { beacon ->
                            beacon.distance
                        }.mapNotNull { beacon ->
                            findInfo(beacon)
                        }
                        it.resume(infos)
                    }
                }, context, timeout
            )
            // If isRanging reports false, the scan ends at once with an empty list and the ranger
            // is never started.
            if (!beaconScanner.isRanging()) {
                it.resume(emptyList())
            } else {
                beaconScanner.start()
            }
        }
    }

    private fun findInfo(beacon: Beacon2): BeaconInfo? {
        val index = beaconInfos.binarySearch {
            var c = it.uuid.compareTo(beacon.uuid)
            if (c == 0) {
                c = it.major - beacon.major
            }
            if (c == 0) {
                c = it.minor - beacon.minor
            }
            c
        }
        // binarySearch returns a negative value when no entry matches. copy adds the measured
        // distance without changing the stored definition.
        if (index < 0) {
            return null
        } else {
            val result = beaconInfos[index]
            return result.copy(distance = beacon.distance)
        }
    }

}
