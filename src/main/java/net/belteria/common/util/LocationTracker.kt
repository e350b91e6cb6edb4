/*
 * Wraps a SystemLocationProvider and sends each location it pushes to every listener in list
 * order; start and stop pass straight through, and fetchLocation asks for a single fix.
 */
package net.belteria.common.util

class LocationTracker(private val listeners: List<Listener>, private val context: ScanContext) {

    interface Listener {
        fun onLocation(location: SystemLocation)
    }

    private val tracker: SystemLocationProvider

    suspend fun fetchLocation(): SystemLocation {
        return tracker.requestLocation()
    }

    init {
        val callback: (SystemLocation) -> Unit = { location ->
            listeners.forEach {
                it.onLocation(location)
            }
        }

        tracker = SystemLocationProvider(context, callback)
    }

    fun start() {
        tracker.start()
    }

    fun stop() {
        tracker.stop()
    }
}
