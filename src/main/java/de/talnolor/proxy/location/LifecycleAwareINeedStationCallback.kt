package de.talnolor.proxy.location

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import de.talnolor.data.Location
import de.talnolor.utils.TaskRunner

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Helper class to notify about station availability.
 * Notifies if the lifecycle enters [Lifecycle.Event.ON_RESUME] and the station is [pending] in
 * [onResume] callback.
 *
 * Don't notify, if the context is not resumed.
 * Call [onStationReady] as soon as context is resumed.
 *
 * @see [register] needs to be called
 * @see [unregister] may be called
 */
abstract class LifecycleAwareINeedStationCallback : INeedStationCallback, LifecycleObserver {

    private var location: Location? = null
    private var stationIndex: Int? = null
    private var lifecycle: Lifecycle? = null
    private val pending = AtomicBoolean(false)

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Only one of this and the task in onStation can clear the flag, so each station is
        // reported once, using the latest stored location and index.
        if (pending.compareAndSet(true, false)) {
            onStationReady(this.location, this.stationIndex ?: 0)
        }
    }

    override fun onStation(location: Location?, index: Int) {
        this.location = location
        this.stationIndex = index

        // Set before the task is queued, so a station arriving while not resumed is delivered on
        // the next ON_RESUME.
        pending.set(true)

        TaskRunner.run {
            // Without a registered lifecycle nothing is ever delivered.
            if (lifecycle?.currentState == Lifecycle.State.RESUMED) {
                if (pending.compareAndSet(true, false)) {
                    onStationReady(this@LifecycleAwareINeedStationCallback.location, this@LifecycleAwareINeedStationCallback.stationIndex ?: 0)
                }
            }
        }
    }

    abstract fun onStationReady(location: Location?, index: Int)

    fun register(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
    }

    fun unregister() {
        this.lifecycle?.removeObserver(this)
    }
}
