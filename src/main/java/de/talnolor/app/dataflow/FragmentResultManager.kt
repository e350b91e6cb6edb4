/*
 * Holds fragment results by request key until the listener for that key can take them.
 * deliverResult hands a result straight to the registered listener if its owner is at least
 * STARTED. Otherwise it parks the result until that listener sees ON_START. Each key has at most
 * one listener, and registering again replaces and unregisters the old one. Listeners for
 * non-TalnolorViewFragment owners go at ON_DESTROY. TalnolorViewFragment listeners stay until
 * onItemsChanged finds no living ancestor, and that pass also rebinds observers whose owner's
 * lifecycle object has changed.
 */
package de.talnolor.app.dataflow

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import de.talnolor.framework.TalnolorViewFragment
import java.util.Collections
import java.util.LinkedHashMap

internal object FragmentResultManager : ItemsConsumer {

    private val listeners =
        Collections.synchronizedMap(LinkedHashMap<String, LifecycleListener>())
    private val results =
        Collections.synchronizedMap(LinkedHashMap<String, Bundle>())

    fun deliverResult(requestKey: String, result: Bundle) {
        synchronized(this) {
            val listener = listeners[requestKey]

            if (listener == null || !listener.isInState(Lifecycle.State.STARTED)) {
                // Overwrites any result already parked for the key. If two results arrive before
                // the owner starts, only the second is delivered.
                results[requestKey] = result
                return
            }

            listener.dispatchResult(requestKey, result)
        }
    }

    override fun onItemsChanged(livingObservers: Collection<TalnolorViewFragment>) {
        synchronized(this) {
            // The predicate also unregisters each listener it drops, so the removed listeners stop
            // observing their lifecycles.
            listeners.entries.removeAll { (_, listener) ->
                listener.unregisterIfDead(livingObservers)
            }
            listeners.forEach { (_, listener) ->
                listener.refreshLifecycle()
            }
        }
    }

    fun registerListener(
        requestKey: String,
        lifecycleOwner: LifecycleOwner,
        listener: BundleListener
    ) {
        synchronized(this) {
            val lifecycleListener = LifecycleListener(requestKey, lifecycleOwner, listener)
            val existingListener = listeners.put(requestKey, lifecycleListener)

            // An observer added to a lifecycle that is already STARTED receives ON_START at once,
            // which delivers any parked result right away.
            lifecycleOwner.lifecycle.addObserver(lifecycleListener)
            // The old listener is already replaced in the map, so this only detaches its lifecycle
            // observer.
            existingListener?.unregister()
        }
    }

    class LifecycleListener(
        val requestKey: String,
        val lifecycleOwner: LifecycleOwner,
        val listener: BundleListener
    ) : LifecycleEventObserver {

        /**
         * The lifecycle this observer is attached to. refreshLifecycle compares it with the
         * owner's current one to find out whether it must move.
         */
        private var lifecycle = lifecycleOwner.lifecycle

        /**
         * Reads the owner's current lifecycle, not the cached one.
         */
        fun isInState(state: Lifecycle.State) = lifecycleOwner.lifecycle.currentState.isAtLeast(state)

        fun dispatchResult(requestKey: String, result: Bundle) {
            listener.onResult(requestKey, result)
        }

        fun refreshLifecycle() {
            // Only TalnolorViewFragment owners are rebound. The observer is removed from the old
            // lifecycle before it is added to the new one, so it never stays on both.
            if (lifecycleOwner is TalnolorViewFragment && lifecycle != lifecycleOwner.lifecycle) {
                lifecycle.removeObserver(this)
                lifecycle = lifecycleOwner.lifecycle
                lifecycle.addObserver(this)
            }
        }

        fun unregister() {
            lifecycleOwner.lifecycle.removeObserver(this)
        }

        fun unregisterIfDead(livingObservers: Collection<TalnolorViewFragment>): Boolean {
            return lifecycleOwner.hasNoLivingAncestor(livingObservers).also {
                if (it) unregister()
            }
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_START -> {
                    synchronized(FragmentResultManager) {
                        // Removing the result before the callback means each parked result is
                        // delivered at most once.
                        val pendingResult = results.remove(requestKey)
                        if (pendingResult != null) {
                            listener.onResult(requestKey, pendingResult)
                        }
                    }
                }
                Lifecycle.Event.ON_DESTROY -> {
                    // TalnolorViewFragment listeners outlive ON_DESTROY. They are dropped only by
                    // onItemsChanged once no living ancestor remains.
                    if (source !is TalnolorViewFragment) {
                        unregister()
                        listeners.remove(requestKey)
                    }
                }
                else -> Unit
            }
        }
    }
}
