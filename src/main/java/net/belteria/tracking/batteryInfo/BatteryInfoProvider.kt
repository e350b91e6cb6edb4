/*
 * Sends a BatteryUpdate event to listeners when the monitor reports a level different from the
 * last one sent. start and stop only pass through to the monitor.
 */
package net.belteria.tracking.batteryInfo

import net.belteria.common.util.BatteryMonitor
import net.belteria.common.util.ScanContext
import net.belteria.tracking.Event2
import net.belteria.tracking.Provider

/**
 * @param context used to feed the battery monitoring
 * @param listener optional listener that is notified about events
 */
class BatteryInfoProvider(context: ScanContext, listener: Listener? = null) : Provider(listener) {

    private val logTag = "Provider.BatteryInfo"

    override val providerName: String get() = logTag

    /**
     * Starting at -1 means the first real level is always reported. stop does not reset it, so
     * after a restart an unchanged level is not sent again.
     */
    private var lastLevel: Int = -1
    private val batteryMonitor = BatteryMonitor(context) {
        if (it.level != lastLevel) {
            lastLevel = it.level
            notifyListeners(
                Event2(
                    action = Event2.Action.BatteryUpdate,
                    batteryInfo = Event2.BatteryInfo(lastLevel.toDouble())
                )
            )
        }
    }

    override fun start() {
        batteryMonitor.start()
    }

    override fun stop() {
        batteryMonitor.stop()
    }

}
