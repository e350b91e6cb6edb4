/*
 * Reports the battery percentage to a callback: start sends an immediate reading from
 * BatteryManager's capacity property, then each battery-changed broadcast sends another until stop
 * unregisters the receiver. Every report is posted through a main-thread coroutine scope, so the
 * callback runs on the main thread.
 */
package net.belteria.common.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class BatteryInfoImpl(
    private val context: ScanContext,
    private val callback: (BatteryMonitor.BatteryLevel) -> Unit
) {

    private val scope = MainScope()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            val level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale: Int = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Scales the raw level to a percentage, e.g. level 45 on scale 50 gives 45 * 100 / 50
            // = 90; integer division drops any fraction.
            val batteryPct = level * 100 / scale
            scope.launch {
                callback(BatteryMonitor.BatteryLevel(batteryPct))
            }
        }
    }

    fun start() {
        context.context.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

        val bm = (context.context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
        val value = (bm).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)

        scope.launch {
            callback(BatteryMonitor.BatteryLevel(value))
        }
    }

    fun stop() {
        context.context.unregisterReceiver(receiver)
    }
}
