/*
 * Builds a log line naming the listener, through its toString, for a failed delegate call.
 */
package net.belteria.cibo

class DelegateFailureLog(private val listener: CheckInService.CheckInListener) : (() -> String) {

    override fun invoke(): String {
        return "Exception while informing delegate $listener"
    }

}
