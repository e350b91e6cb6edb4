package net.belteria.cibo

import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.cibo.i18n.CheckAction
import net.belteria.cibo.util.CiboException
import net.belteria.tracking.Bundle
import net.belteria.tracking.TrackingStorage

internal object CheckOutJob {

    suspend fun run(
            trackingBundle: Pair<Bundle, TrackingStorage.LastSentInfo>?,
            controller: ControllerImpl,
            accessToken: String,
            checkOutPayload: CheckOutPayload,
            currentCheckInData: CurrentTrip
    ) {
        // The permission check runs only when a tracking bundle exists; without one, check-out
        // goes straight to the server.
        if (trackingBundle != null) {
            val isAllowed = controller.sendTrackingBundleRequest(trackingBundle, accessToken, true)

            // When permission is refused, the store is marked inactive and no check-out request is
            // sent. No listener is notified on this path.
            if (!isAllowed) {
                controller.tripStore.setFlagTwo(false)
                return
            }
        }

        controller.http
                .checkOut(checkOutPayload, accessToken)
                .fold({
                    val checkOutData = CheckOutData.fromResponse(
                            it,
                            checkOutPayload.tripId,
                            checkOutPayload.checkOutType
                    )
                    // Tracking is stopped before listeners hear of the result, so they see it
                    // already ended.
                    controller.stopTracking()
                    controller.notifyDelegates(body = DelegateCheckOutResult(checkOutData, currentCheckInData))
                }, { it ->
                    val ciboException = it as CiboException
                    when (ciboException.error.code) {
                        // The server reporting no active check-in also ends tracking, because
                        // there is nothing left to check out of.
                        ErrorCode.NoActiveCheckIn.code -> {
                            controller.stopTracking()
                            controller.notifyDelegates(body = DelegateNoActiveCheckIn)
                        }
                        else -> {
                            // Code -1064 is reported as InvalidTrafficNetwork for the check-out
                            // action, with the server's error passed along inside it.
                            val error = if (ciboException.error.code == -1064) {
                                Error(ErrorCode.InvalidTrafficNetwork, CheckAction.CheckOut, ciboException.error)
                            } else {
                                ciboException.error
                            }
                            // Tracking is left running on other errors, so a later check-out can
                            // be tried.
                            controller.notifyDelegates(body = DelegateCheckInError(error))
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

    class DelegateCheckInError(private val error: Error) : (CheckInService.CheckInListener) -> Unit {
        fun accept(listener: CheckInService.CheckInListener) {
            listener.onCheckOutFailed(error)
        }

        override fun invoke(listener: CheckInService.CheckInListener) {
            accept(listener)
        }
    }

    /**
     * Pairs the check-out result with the check-in rebuilt from the trip's stored payload.
     */
    class DelegateCheckOutResult(
            private val checkOut: CheckOutData,
            private val currentTrip: CurrentTrip
    ) : (CheckInService.CheckInListener) -> Unit {
        fun accept(listener: CheckInService.CheckInListener) {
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
