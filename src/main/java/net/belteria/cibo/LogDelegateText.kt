/*
 * Log text that is just the listener's toString, computed when invoked.
 */
package net.belteria.cibo

class LogDelegateText(private val listener: CheckInService.CheckInListener) : (() -> String) {

    override fun invoke(): String {
        return listener.toString()
    }

}
