/*
 * Sends a check-in confirmation for the trip, with true as the payload's second value, and reports
 * the outcome through the callback. On success, tracking stops and the callback gets null. On
 * failure, the callback gets the server error.
 */
package net.belteria.cibo

import net.belteria.cibo.http.models.CheckInConfirmedPayload
import net.belteria.cibo.util.CiboException

internal object CancelCheckInCoroutine {

    suspend fun run(
            tripId: String,
            controller: ControllerImpl,
            accessToken: String,
            callback: (Error?) -> Unit
    ) {
        val payload = CheckInConfirmedPayload(tripId, true)

        controller.http.confirmCheckIn(payload, accessToken).fold({
            controller.stopTracking()
            callback(null)
        }, {
            val ciboException = it as CiboException
            callback(ciboException.error)
            // The supervisor, when one exists, is reactivated only after the callback has run, and
            // only on failure.
            controller.supervisor?.activate()
        })
    }

}
