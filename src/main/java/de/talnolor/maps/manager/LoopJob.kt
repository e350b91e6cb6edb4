/*
 * Runs a repeating coroutine loop that alternates an execution phase with a pause phase, each
 * pause launched as a child job so it can be cut short. start() tears down any earlier loop first,
 * and stop() cancels both jobs and clears them.
 */
package de.talnolor.maps.manager

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LoopJob {
    private var pauseJob: Job? = null
    private var loopJob: Job? = null

    /**
     * True only once the first pause has been launched, so it is false during the first execution
     * phase.
     */
    fun isRunning() = pauseJob != null && loopJob != null

    fun start(
        executionPhase: suspend () -> Unit,
        pausePhase: suspend () -> Unit,
        scope: CoroutineScope = GlobalScope,
        dispatcher: CoroutineDispatcher = Dispatchers.Default
    ) {
        stop()
        loopJob = scope.launch(dispatcher) {
            while (isActive) {
                executionPhase()
                if (!isActive) break
                // Stored before joining so that cancelPause() can end the running pause early
                pauseJob = launch { pausePhase() }
                pauseJob?.join()
            }
        }
    }

    fun stop() {
        loopJob?.cancel()
        pauseJob?.cancel()
        loopJob = null
        pauseJob = null
    }

    fun cancelPause() {
        pauseJob?.cancel()
    }
}
