/*
 * Public wrapper that forwards start, stop and each battery percentage report to BatteryInfoImpl's
 * receiver-based monitor.
 */
package net.belteria.common.util

class BatteryMonitor(context: ScanContext, private val callback: (BatteryLevel) -> Unit) {

    private val batteryInfo = BatteryInfoImpl(context) { callback(it) }

    fun start() {
        batteryInfo.start()
    }

    fun stop() {
        batteryInfo.stop()
    }

    class BatteryLevel(
        val level: Int
    )
}
