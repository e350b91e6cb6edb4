/*
 * Runs an action on a java.util.Timer thread every period, first after one period, until the
 * action returns false or cancel() is called.
 */
package net.belteria.common.util.concurrent

import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class TimerImpl(
    name: String?,
    periodSeconds: Double,
    action: () -> Boolean
) {
    /**
     * Fractions of a millisecond are truncated, so 0.0015 s gives 1 ms and anything under 0.001 s
     * gives 0, which Timer.schedule rejects.
     */
    private val periodMillis: Long = (periodSeconds * 1000).toLong()

    private val t: Timer

    init {
        t = (if (name == null) Timer(false) else Timer(name, false)).apply {
            schedule(PeriodicTimerTask(action), periodMillis, periodMillis)
        }
    }

    fun cancel() {
        t.cancel()
    }

    // Cancels itself and stops the timer once the action returns false
    private inner class PeriodicTimerTask(private val action: () -> Boolean) : TimerTask() {
        /**
         * The timer thread blocks while the action runs on Dispatchers.Default.
         */
        override fun run() = runBlocking(Dispatchers.Default) {
            if (!action()) {
                cancel()
                t.cancel()
            }
        }
    }
}
