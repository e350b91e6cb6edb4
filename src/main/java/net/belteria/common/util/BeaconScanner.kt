/*
 * Wraps a BeaconScanner2 built from the given UUIDs, context and interval, and passes each beacon
 * set it reports to the listener; startScanning and stopScanning simply delegate to it.
 */
package net.belteria.common.util

class BeaconScanner(
    uuids: List<String>,
    context: ScanContext,
    private val listener: ScanListener,
    updateIntervalSeconds: Int,
) {

    internal val scanner = BeaconScanner2(uuids, context, updateIntervalSeconds) { beacons ->
        listener.onBeaconsUpdated(beacons)
    }

    interface ScanListener {
        fun onBeaconsUpdated(beacons: Set<BeaconService>)
    }

    fun startScanning() {
        scanner.start()
    }

    fun stopScanning() {
        scanner.stop()
    }
}
