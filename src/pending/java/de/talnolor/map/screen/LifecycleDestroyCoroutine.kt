package de.talnolor.map.screen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Executes suspend function [de.talnolor.map.screen.ComponentDestroyCoroutine] utilizing
 * [repeatOnLifecycle] with [Lifecycle.State.DESTROYED].
 *
 * @see MapScreen.onMapReady
 */
internal class LifecycleDestroyCoroutine(
    private val lifecycle: Lifecycle,
    private val screen: MapScreen,
) {

    /**
     * The release work itself is done by ComponentDestroyCoroutine for the given screen.
     */
    suspend fun run() {
        lifecycle.repeatOnLifecycle(Lifecycle.State.DESTROYED) {
            ComponentDestroyCoroutine(screen).run()
        }
    }
}
