/*
 * Starts a TimerImpl on construction and exposes only its cancellation.
 */
package net.belteria.common.util.concurrent

class TimerHandle(
    val name: String?,
    periodSeconds: Double,
    action: () -> Boolean
) {
    private val timer = TimerImpl(name, periodSeconds, action)

    fun cancel() = timer.cancel()
}
