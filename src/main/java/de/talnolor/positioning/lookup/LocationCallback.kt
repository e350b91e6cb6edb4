/*
 * Holds its target weakly and posts a delivered location to the UI thread only while the target
 * still exists; otherwise the result is dropped.
 */
package de.talnolor.positioning.lookup

import de.talnolor.data.Location
import de.talnolor.utils.runOnUiThread
import java.lang.ref.WeakReference

abstract class LocationCallback<T>(target: T) {
    private val target: WeakReference<T> = WeakReference(target)
    fun deliver(location: Location) {
        val destinationView = target.get()
        if (destinationView != null) {
            runOnUiThread { onLocationResult(destinationView, location) }
        }
    }

    protected abstract fun onLocationResult(destinationView: T, location: Location)
}
