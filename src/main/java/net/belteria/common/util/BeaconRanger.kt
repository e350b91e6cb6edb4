/*
 * Starts and stops a BeaconScannerImpl for the given uuids and relays each ranged batch to the
 * listener, passing itself as the ranger.
 */
package net.belteria.common.util

public class BeaconRanger(
    uuids: HashSet<String>,
    private val listener: BeaconRangingListener,
    context: ScanContext,
    reportDelay: Int
) {

    private val rangingHelper =
        BeaconScannerImpl(
            uuids,
            context,
            { beacons -> listener.onBeaconsRanged(this, beacons) },
            reportDelay = reportDelay
        )

    /**
     * Reports the scanner's Bluetooth state, not whether start has been called.
     */
    public fun isRanging(): Boolean = rangingHelper.isBluetoothEnabled

    public fun start() {
        rangingHelper.startScan()
    }

    public fun stop() {
        rangingHelper.stop()
    }

    public interface BeaconRangingListener {
        public fun onBeaconsRanged(ranger: BeaconRanger, beacons: List<Beacon2>)
    }
}
