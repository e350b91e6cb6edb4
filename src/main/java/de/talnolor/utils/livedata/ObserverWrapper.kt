/*
 * Forwards a value only when eventPending was set beforehand, once per setting, and reports the
 * owner to onOwnerDestroyed on reaching DESTROYED.
 */
package de.talnolor.utils.livedata

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class ObserverWrapper<T>(
    val owner: LifecycleOwner,
    val observer: Observer<T>,
    onOwnerDestroyed: (LifecycleOwner) -> Unit
) : Observer<T> {

    /**
     * Starts false, so nothing passes until set. compareAndSet lets concurrent onChanged calls
     * deliver at most once.
     */
    val eventPending = AtomicBoolean(false)

    val lifecycleObserver = LifecycleEventObserver { source, _ ->
        if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            onOwnerDestroyed(source)
        }
    }

    init {
        owner.lifecycle.addObserver(lifecycleObserver)
    }

    // Forwards the value only while an event is pending and clears the pending flag.
    override fun onChanged(value: T) {
        if (eventPending.compareAndSet(true, false)) {
            observer.onChanged(value)
        }
    }
}
