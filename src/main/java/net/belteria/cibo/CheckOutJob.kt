/*
 * Performs a check-out: it sends the pending tracking bundle first when one is given, then posts
 * the check-out payload and turns the server's answer into a listener notification. Server
 * outcomes reach listeners through controller.notifyDelegates, each as one of the nested function
 * objects, which calls a single listener method. Success and a NoActiveCheckIn error both stop
 * tracking. Any other error leaves tracking running, is reported as a check-out failure and is
 * followed by an error bundle for the trip.
 */
package net.belteria.cibo

import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.cibo.i18n.CheckAction
import net.belteria.cibo.util.CiboException
import net.belteria.tracking.Bundle
import net.belteria.tracking.Event2
import net.belteria.tracking.TrackingStorage

internal object CheckOutJob {

    /**
     * trackingBundle may be null, which skips the bundle step. currentCheckInData is used only to
     * describe the check-in in the success notification.
     */
    suspend fun run(
            trackingBundle: Pair<Bundle, TrackingStorage.LastSentInfo>?,
            controller: ControllerImpl,
            accessToken: String,
            checkOutPayload: CheckOutPayload,
            currentCheckInData: CurrentTrip
    ) {
        // The tracking bundle is sent first when one exists; without one, check-out goes straight
        // to the server.
        if (trackingBundle != null) {
            // The bundle result must be known before the check-out request is built, so the two
            // requests are never sent together.
            val isAllowed = controller.sendTrackingBundleRequest(trackingBundle, accessToken, true)

            // When the bundle is refused (already reported to the listeners), the failure is
            // recorded for the next bundle, the store is marked inactive and no check-out is sent.
            if (!isAllowed) {
                controller.tripTracking?.addEvent(
                    Event2(action = Event2.Action.NetworkError, notification = listOf("CheckOut request failed: tracking bundle"))
                )
                controller.tripStore.setFlagTwo(false)
                return
            }
        }

        controller.http
                .checkOut(checkOutPayload, accessToken)
                .fold({
                    // The trip id and check-out type come from the request payload, not from the
                    // response.
                    val checkOutData = CheckOutData.fromResponse(
                            it,
                            checkOutPayload.tripId,
                            checkOutPayload.checkOutType
                    )
                    controller.stopTracking()
                    // Tracking is stopped before any listener hears of the finished check-out.
                    controller.notifyDelegates(body = DelegateCheckOutResult(checkOutData, currentCheckInData))
                }, { it ->
                    val ciboException = it as CiboException
                    // Example: a NoActiveCheckIn code stops tracking but is still reported as a
                    // failure. Code -1064 becomes InvalidTrafficNetwork for CheckOut, with the
                    // server error passed inside. Any other code reaches listeners unchanged.
                    when (ciboException.error.code) {
                        ErrorCode.NoActiveCheckIn.code -> {
                            controller.stopTracking()
                            controller.notifyDelegates(body = DelegateNoActiveCheckIn)
                        }
                        else -> {
                            val error = if (ciboException.error.code == -1064) {
                                Error(ErrorCode.InvalidTrafficNetwork, CheckAction.CheckOut, ciboException.error)
                            } else {
                                ciboException.error
                            }
                            controller.notifyDelegates(body = DelegateCheckInError(error))
                            // The error bundle is sent after listeners are told, with the same
                            // trip id and access token.
                            controller.sendErrorBundle(checkOutPayload.tripId, accessToken)
                        }
                    }
                })

    }

    /**
     * Reports NoActiveCheckIn through onCheckOutFailed, built fresh for each listener.
     */
    object DelegateNoActiveCheckIn : (CheckInService.CheckInListener) -> Unit {
        fun accept(listener: CheckInService.CheckInListener) {
            listener.onCheckOutFailed(Error(ErrorCode.NoActiveCheckIn))
        }

        override fun invoke(listener: CheckInService.CheckInListener) {
            accept(listener)
        }
    }

    /**
     * Carries the error chosen by run; every listener receives the same Error instance.
     */
    class DelegateCheckInError(private val error: Error) : (CheckInService.CheckInListener) -> Unit {
        fun accept(listener: CheckInService.CheckInListener) {
            listener.onCheckOutFailed(error)
        }

        override fun invoke(listener: CheckInService.CheckInListener) {
            accept(listener)
        }
    }

    class DelegateCheckOutResult(
            private val checkOut: CheckOutData,
            private val currentTrip: CurrentTrip
    ) : (CheckInService.CheckInListener) -> Unit {
        fun accept(listener: CheckInService.CheckInListener) {
            // The check-in data is rebuilt from the trip's stored check-in payload on each call,
            // once per listener.
            listener.onDidCheckOut(
                    checkOut,
                    CheckInData.fromPayload(currentTrip.checkInPayload)
            )
        }

        override fun invoke(listener: CheckInService.CheckInListener) {
            accept(listener)
        }
    }
}
