/*
 * Parks a coroutine for the lifetime of the lifecycle and releases the screen's map components
 * only when that lifecycle is destroyed.
 */
package de.talnolor.map.screen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.withContext

/**
 * Executes suspend function [de.talnolor.map.screen.ComponentDestroyCoroutine] utilizing
 * [repeatOnLifecycle] with [Lifecycle.State.CREATED], once the lifecycle is destroyed.
 *
 * @see MapScreen.onMapReady
 */
internal class LifecycleDestroyCoroutine(
    private val lifecycle: Lifecycle,
    private val screen: MapScreen,
) {

    suspend fun run() {
        lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
            try {
                // Suspends until the block is cancelled, which happens once the lifecycle drops
                // below CREATED.
                awaitCancellation()
            } finally {
                // The finally block also runs when the caller's scope is cancelled earlier, so
                // this check limits the release to a real destroy.
                if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    // The job is already cancelled here; NonCancellable lets the release run to
                    // completion.
                    withContext(NonCancellable) {
                        ComponentDestroyCoroutine(screen).run()
                    }
                }
            }
        }
    }
}
