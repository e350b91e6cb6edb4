/*
 * Runs the check-in and check-out lifecycle of a trip. It checks the stored access token and
 * matches the chosen stop against nearby stops from the tracking service. It then sends check-in,
 * confirmation, tracking-bundle and check-out requests through CiboHttpClient, and keeps the
 * current trip in TripStore. After a confirmed check-in, startTracking creates a TrackingStorage,
 * then startSupervisor builds a TripTracker and a Supervisor, whose rule results can force a
 * check-out. Results and errors reach listeners only through notifyDelegates. All network work
 * runs in coroutines on MainScope. TripStore flags are set before a check-in or check-out job is
 * launched and cleared when it completes.
 */
package net.belteria.cibo

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import net.belteria.cibo.configuration.Configuration2
import net.belteria.cibo.configuration.factory.ChainedFactory
import net.belteria.cibo.http.CiboHttpClient
import net.belteria.cibo.http.models.CheckInConfirmedPayload
import net.belteria.cibo.http.models.CheckInPayload
import net.belteria.cibo.http.models.CheckInResponse
import net.belteria.cibo.http.models.CheckOutPayload
import net.belteria.cibo.http.models.CheckOutPayload.CheckOutType
import net.belteria.cibo.http.models.CommonOptionModel as Option
import net.belteria.cibo.i18n.CheckAction
import net.belteria.cibo.i18n.MessageTranslator
import net.belteria.cibo.notifications.NotificationHelper
import net.belteria.cibo.supervisor.Supervisor
import net.belteria.cibo.util.CiboException
import net.belteria.cibo.util.LoggingCiBoDelegate
import net.belteria.cibo.util.TripTracker
import net.belteria.cibo.util.getNearbyStops
import net.belteria.cibo.util.toStop
import net.belteria.cibo.util.toTrackingDetail
import net.belteria.common.http.jwt.Jwt
import net.belteria.common.logger.LoggerFactory
import net.belteria.common.util.DateTime
import net.belteria.common.util.LocationPermissions
import net.belteria.common.util.ScanContext
import net.belteria.common.util.consumeLong
import net.belteria.common.util.readLong
import net.belteria.tracking.Bundle
import net.belteria.tracking.Event2
import net.belteria.tracking.TrackingService
import net.belteria.tracking.TrackingStorage

/**
 * Implements the public CheckInService and also listens to the tracking service. authStore,
 * tripStore and http are built from the configuration passed in at construction. Later
 * replacements of checkInConfig by updateConfiguration do not rebuild them.
 */
internal class ControllerImpl(
    config: Configuration2,
    checkInListener: CheckInService.CheckInListener?,
    private val context: ScanContext,
    private val trackingInitFn: () -> TrackingService,
    private val logFilePath: String?
) : CheckInService, TrackingService.TrackingListener {
    /**
     * Replaced by updateConfiguration on check-in, on resume and in stopTracking. The ticket,
     * QR-code and nearby-stop logic read the current value.
     */
    private var checkInConfig: Configuration2 = config
    /**
     * Registered listeners. Callers get a copy from getDelegates, and notifyDelegates iterates a
     * copy, so a listener may add or remove listeners while it is being called.
     */
    private val delegates: MutableSet<CheckInService.CheckInListener> = mutableSetOf()
    private val authStore: AuthManager = AuthManager(checkInConfig, context)
    internal val tripStore: TripStore = TripStore(checkInConfig, context)
    /**
     * Non-null between startTracking (or a resume with a pending check-out) and stopTracking.
     * Every use is null-safe, so events raised outside that window are dropped.
     */
    internal var tripTracking: TrackingStorage? = null
    internal var supervisor: Supervisor? = null
    /**
     * Created only in startSupervisor and cleared in stopTracking; paused and resumed around each
     * tracking-bundle request.
     */
    private var journeyMonitor: TripTracker? = null
    private val coroutineScope = MainScope()
    /**
     * trackingInitFn is called at most once, on first use, so no tracking service is created until
     * stops, tracking or check-out need it.
     */
    private val tracking: TrackingService by lazy { trackingInitFn() }
    private val logger = LoggerFactory.createLogger("CiBo")

    internal val http: CiboHttpClient = CiboHttpClient(checkInConfig, context)

    override fun getDelegates(): Set<CheckInService.CheckInListener> = delegates.toSet()

    /**
     * Translations are loaded from the initial configuration. The listener given to the
     * constructor, if any, becomes the first registered delegate.
     */
    init {
        MessageTranslator.loadTranslations(checkInConfig.i18nSource)
        checkInListener?.let { delegates.add(it) }
    }

    internal fun notifyDelegates(
        logMessage: String? = null,
        body: (CheckInService.CheckInListener) -> Unit
    ) {
        // A non-null logMessage is logged at error level before any listener is called, so callers
        // pass it only for failures.
        logMessage?.let { message -> logger.error { message } }
        // LoggingCiBoDelegate always runs first and outside the try block, so an exception it
        // throws reaches the caller and no registered delegate is called.
        body(LoggingCiBoDelegate)
        delegates.toSet().forEach { delegate ->
            try {
                // Each registered delegate's exception is logged and swallowed, so one failing
                // listener does not stop the rest from being informed.
                body(delegate)
            } catch (throwable: Throwable) {
                logger.warnWithThrowable(throwable) {
                    "Error informing delegate ${delegate::class.qualifiedName ?: delegate.toString()}."
                }
            }
        }
    }

    @Suppress("LocalVariableName")
    @Throws(CiboException::class)
    private fun requireToken(): String {
        logger.info2 { "Checking access token..." }
        val storedToken = authStore.getToken()
        if (storedToken == null) {
            logger.error { "User is not logged in!" }
            throw CiboException(Error(ErrorCode.UserNotLoggedIn))
        } else if (!authStore.isTokenValid()) {
            logger.error { "JWT is not valid anymore!" }
            throw CiboException(Error(ErrorCode.AccessTokenExpired))
        }
        return storedToken.token
    }

    @Throws(CiboException::class)
    private fun getValidAccessToken(): String {
        logger.info2 { "Checking access token for checkIn..." }
        val token = requireToken()
        if (!authStore.isTokenValid()) {
            logger.error { "JWT is not valid anymore! Please call CheckIn again." }
            throw CiboException(Error(ErrorCode.AccessTokenExpired))
        }
        return token
    }

    @Throws(CiboException::class)
    private fun findStopForCheckIn(stop: Stop): Event2.StopInfo {
        val coordinate = stop.toLatLng()
        val id = stop.globalId
        if (coordinate == null) {
            logger.infoTagged("CheckIn") { "Invalid stop id! Missing coordinate for $stop" }
            throw CiboException(
                Error(
                    code = ErrorCode.StopNotMatchingCoordinate,
                    action = CheckAction.CheckIn
                )
            )
        }
        val closestStop = getTrackingService().getNearbyStops(coordinate, 5, 1000.0).firstOrNull {
            it.id == id || it.parentId == id
        }
        if (closestStop == null) {
            logger.infoTagged("CheckIn") { "Failed to calculate nearby stops for $stop --> ($coordinate)" }
            throw CiboException(
                Error(
                    code = ErrorCode.StopNotMatchingCoordinate,
                    action = CheckAction.CheckIn
                )
            )
        }
        if (!checkInConfig.areaOfValidity.contains(closestStop)) {
            logger.infoTagged("CheckIn") { "CheckIn not allowed for ${closestStop.parentName ?: closestStop.name} ${closestStop.parentId ?: closestStop.id}!" }
            throw CiboException(
                Error(
                    code = ErrorCode.InvalidTrafficNetwork,
                    action = CheckAction.CheckIn
                )
            )
        }
        return closestStop
    }

    private fun newCheckInError(errorCode: ErrorCode) =
        Error(code = errorCode, action = CheckAction.CheckIn)

    /**
     * The guards run in order: current trip and ticket, stop coordinate, matching nearby stop,
     * token, then the duplicate-request flag. Each failure informs delegates through its own
     * consumer and returns null. Only a request that passes all of them launches CheckOutJob and
     * returns its Job.
     */
    private fun checkOut(
        stop: Stop,
        type: CheckOutType,
        datetime: DateTime = DateTime(),
        notification: Notification? = null
    ): Job? {
        val currentTrip = tripStore.getCurrentTrip()
        val currentTicket = currentTrip?.ticket
        if (currentTrip == null || currentTicket == null) {
            logger.infoTagged("CheckOut") { "Current Ticket not found!" }
            // Without a stored ticket no check-out can be sent, so tracking and the stored trip
            // are torn down before the error is reported.
            stopTracking()
            val error = Error(ErrorCode.InternalError, CheckAction.CheckOut)
            notifyDelegates(body = CheckOutTicketConsumer(error))
            return null
        }
        val coordinate = stop.toLatLng()
        if (coordinate == null) {
            val error = Error(
                code = ErrorCode.StopNotMatchingCoordinate,
                action = CheckAction.CheckOut,
                inner = Error(ErrorCode.InternalError.code, "Stop is missing lat / lon values.")
            )
            logger.infoTagged("CheckOut") { "Invalid stop id! Missing coordinate for $stop" }
            notifyDelegates(body = TicketConsumer(error))
            return null
        }
        val closestStop = getTrackingService().getNearbyStops(coordinate, 5, 1000.0).firstOrNull {
            it.id == stop.globalId || it.parentId == stop.globalId
        }
        if (closestStop == null) {
            logger.infoTagged("CheckOut") { "Failed to calculate nearby stops for $stop --> ($coordinate)" }
            val error = Error(
                code = ErrorCode.StopNotMatchingCoordinate,
                action = CheckAction.CheckOut
            )
            notifyDelegates(body = CancelTicketConsumer(error))
            return null
        }
        val token = try {
            requireToken()
        } catch (error: CiboException) {
            notifyDelegates(body = DelegateTrackingInfo(error))
            return null
        }
        // tripStore.isActive is checked and setFlagTwo(true) is set before the job is launched.
        // invokeOnCompletion and stopTracking reset it, so a second call meanwhile is dropped.
        if (tripStore.isActive) {
            logger.error { "CheckOut requested multiple times -> Duplicate request dismissed!" }
            return null
        }
        tripStore.setFlagTwo(true)

        // Check-out info is written only on the first attempt. Retries through the public checkOut
        // reuse the stored stop, type and time, so the trip keeps the original request. The
        // supervisor is handed the updated trip.
        if (currentTrip.checkOutInfo == null) {
            val checkOutNotification = notification
                ?: Notification.create(code = NotificationCode.CheckOutStarted, forcedCheckOut = true, stop = stop)
            val updatedTrip = currentTrip.copy(
                checkOutInfo = CheckOutInfo(type = type, dateTime = datetime, stop = stop, notification = checkOutNotification)
            )
            tripStore.updateTrip(updatedTrip)
            supervisor?.trip = updatedTrip
        }

        // stop_nets is added only when the matched stop has nets, JSON-encoded as a list of
        // Event2.StopInfo.Net.
        val options = mutableListOf<Option>()
            .apply {
                add(Option("lib_version", "2.3.6"))
                add(Option("stop_omc", "${closestStop.omc}"))
                closestStop.nets?.let {
                    add(Option("stop_nets", Json.encodeToString(ListSerializer(Event2.StopInfo.Net.serializer()), it)))
                }
            }
            .toList()
        // Name and id prefer the parent stop, falling back to an empty string. The matched stop's
        // coordinate is asserted non-null here.
        val checkOutPayload = CheckOutPayload(
            closestStop.parentName ?: closestStop.name ?: "",
            closestStop.parentId ?: closestStop.id ?: "",
            listOf(closestStop.coordinate!!),
            currentTicket.tripId,
            datetime,
            type,
            CheckOutPayload.JourneyPlanner.JourneyPlannerResult,
            options
        )
        // Only a first, user-selected check-out records check-out info in the tracking storage.
        // Supervisor-driven ones record their own detail in the startSupervisor callback.
        if (currentTrip.checkOutInfo == null && type == CheckOutType.SelectedStopList) {
            tripTracking?.addCheckOutInfo(Bundle.CheckOutInfo(DateTime(), type.code, Bundle.CheckOutInfo.Action.CheckOut))
        }
        // The value read under this key is passed to consumeLong when the job completes, whether
        // it succeeded, failed or was cancelled.
        val timer = readLong("net.belteria.cibo.checkout")
        tripTracking?.addEvent(
            Event2(
                action = Event2.Action.Stop,
                location = Event2.Location2(coordinate = closestStop.coordinate, source = "checkout"),
                stopInfo = listOf(closestStop)
            )
        )
        // The final bundle is built with ignoreTime = true, after the Stop event was added and
        // before refreshTracking unregisters the storage, so it includes that event.
        val journeyRequest = journeyMonitor?.createRequest(context, ignoreTime = true)
        // Puts the controller back as a tracking listener and stops the storage from recording
        // further tracking events for this trip.
        refreshTracking()
        // The check-out request is only sent after the tracking bundle, if any, was accepted.
        return coroutineScope
            .launch { CheckOutJob.run(journeyRequest, this@ControllerImpl, token, checkOutPayload, currentTrip) }
            .apply {
                // Runs on any completion, so the duplicate-check-out flag never stays set after
                // the job ends.
                invokeOnCompletion {
                    tripStore.setFlagTwo(false)
                    consumeLong(timer.toLong())
                }
            }
    }

    fun getTrackingService(): TrackingService = tracking

    /**
     * Records a failed check-out in the trip's events and sends them at once, whatever the send
     * interval.
     */
    internal suspend fun sendErrorBundle(tripId: String, token: String) {
        // With notifyOnError true, a failed send is reported to delegates through
        // DelegateSetCheckIn. Nothing is sent when journeyMonitor is null or builds no request.
        tripTracking?.addEvent(Event2(action = Event2.Action.Error, notification = listOf("CheckOut error for tripId: $tripId")))
        val errorBundle = journeyMonitor?.createRequest(context, ignoreTime = true)
        if (errorBundle != null && sendTrackingBundleRequest(errorBundle, token, true)) {
            logger.warn { "Sent Error ($tripId)." }
        }
    }

    @Throws(CiboException::class)
    private fun updateAccessToken(accessToken: String, validUntil: Long) {
        logger.info2 { "Logging in..." }
        val currentToken = tripStore.getCurrentTrip()?.token
        if (currentToken == null) {
            authStore.logIn(accessToken, validUntil)
            return
        }
        val currentJWT: Jwt? = runCatching { Jwt.parse(currentToken) }.getOrNull()
        val newJWT: Jwt? = runCatching { Jwt.parse(accessToken) }.getOrNull()

        // Make sure current and new accessToken have a matching profileId - only matters if there is an active check-in.
        if (currentJWT != null && newJWT != null && currentJWT.payload.profileId != newJWT.payload.profileId)
            throw CiboException(Error(ErrorCode.NonMatchingProfileIdForActiveCheckIn))

        authStore.logIn(accessToken, validUntil)
    }

    /**
     * Called just before check-out is launched. Re-adding the listener lets onUpdate receive
     * events again, and unregistering the storage stops it from collecting them.
     */
    private fun refreshTracking() {
        logger.warn { "Refreshing tracking..." }
        getTrackingService().addListener(this@ControllerImpl)
        tripTracking?.unregister(tracking)
    }

    /**
     * Every event goes to the supervisor, even when not checked in. Bundles are built and sent
     * only while a trip is stored and createRequest returns one. Altitude info is switched on when
     * a stop is found and off when it is lost.
     */
    override fun onUpdate(event: Event2) {
        logger.info2 { "TrackingListener # onUpdate" }
        supervisor?.onTripEvent(event)

        if (!isCheckedIn()) return
        val bundle = journeyMonitor?.createRequest(context)
        bundle?.let { sendTrackingBundle(it, false) }

        // Toggle altitude info
        when (event.action) {
            Event2.Action.StopFound -> tracking.setEnabled(TrackingService.EventType.AltitudeInfo, true)
            Event2.Action.StopLost -> tracking.setEnabled(TrackingService.EventType.AltitudeInfo, false)
            else -> {}
        }
    }

    /**
     * On failure of a normal confirmation, it calls itself once with isCancelled = true to cancel
     * the check-in, then reports the first error. The cancelling call only logs its own failure,
     * so the recursion is at most one level deep. Any failure is expected to be a CiboException.
     */
    private suspend fun sendCheckInConfirmed(
        tripId: String,
        accessToken: String,
        isCancelled: Boolean = false
    ): Boolean {
        logger.info2 { "Sending CheckInConfirmed..." }
        val payload = CheckInConfirmedPayload(tripId = tripId, cancellation = isCancelled)
        val response = http.confirmCheckIn(payload, accessToken)
        return if (response.isSuccess) {
            if (isCancelled) {
                logger.warn { "CheckIn cancelled!" }
            }
            true
        } else {
            val error = (response.exceptionOrNull() as CiboException).error
            if (isCancelled) {
                logger.infoTagged(error.message) { "Cancel CheckIn failed!" }
                false
            } else {
                sendCheckInConfirmed(tripId, accessToken, true)
                val msg = "CheckInConfirmed failed! $error"
                notifyDelegates(msg, CheckInDelegateUpdate(error))
                false
            }
        }
    }

    @Suppress("LocalVariableName")
    private suspend fun sendCheckInRequest(
        payload: CheckInPayload,
        accessToken: String
    ): CheckInResponse? {
        logger.info2 { "Sending CheckInRequest..." }
        val response = http.checkIn(payload, accessToken)
        response.exceptionOrNull()?.let {
            var error = (it as CiboException).error

            // The server code -1064 is mapped to InvalidTrafficNetwork for the check-in action,
            // keeping the original error as inner. All other errors pass through unchanged.
            error = when (error.code) {
                -1064 -> Error(ErrorCode.InvalidTrafficNetwork, CheckAction.CheckIn, inner = error)
                else -> error
            }

            notifyDelegates("CheckIn failed! $error", CheckInConsumerA(error))

            return null
        }
        return response.getOrNull()
    }

    /**
     * When a check-out is already pending, the stop argument is ignored and the stored stop, type
     * and time are retried.
     */
    override fun checkOut(stop: Stop) {
        logger.debug { "Stop selected to check out: $stop" }

        val checkOutInfo = tripStore.getCurrentTrip()?.checkOutInfo
        if (checkOutInfo != null) {
            checkOut(checkOutInfo.stop, checkOutInfo.type, checkOutInfo.dateTime)
        } else {
            checkOut(stop, CheckOutType.SelectedStopList)
        }
    }

    /**
     * Pauses the journey monitor for the duration of the request. Success stores the bundle's
     * LastSentInfo in the trip storage. Failure either informs delegates or, when notifyOnError is
     * false, sets journeyMonitor.lastLocation to 300 seconds from now.
     */
    internal suspend fun sendTrackingBundleRequest(
        bundle: Pair<Bundle, TrackingStorage.LastSentInfo>,
        accessToken: String,
        notifyOnError: Boolean
    ): Boolean {
        logger.info2 { "SendTrackingBundleRequest..." }
        journeyMonitor?.pause()
        val response = http.postTrackingBundle(bundle.first, accessToken)
        journeyMonitor?.resume()
        return if (response.isSuccess) {
            tripTracking?.setLastSentInfo(bundle.second)
            true
        } else {
            val error = (response.exceptionOrNull() as CiboException).error
            if (notifyOnError) {
                notifyDelegates(body = DelegateSetCheckIn(error))
            } else {
                journeyMonitor?.lastLocation = DateTime().plusSeconds(300)
            }
            false
        }
    }

    /**
     * Depends only on a trip being stored, not on the token or the tracking state.
     */
    override fun isCheckedIn(): Boolean {
        logger.info2 { "isCheckedIn()" }
        return tripStore.getCurrentTrip() != null
    }

    /**
     * Fire-and-forget wrapper used by onUpdate. Without a stored token, the bundle is dropped
     * without any error.
     */
    private fun sendTrackingBundle(
        bundle: Pair<Bundle, TrackingStorage.LastSentInfo>,
        notifyOnError: Boolean
    ) {
        logger.info2 { "Sending Track..." }
        val currentToken = authStore.getToken() ?: return
        journeyMonitor?.pause()
        val timer = readLong("net.belteria.cibo.sendTrackingBundle")
        coroutineScope
            .launch { sendTrackingBundleRequest(bundle, currentToken.token, notifyOnError) }
            .invokeOnCompletion { consumeLong(timer.toLong()) }
    }

    /**
     * Only the stored login is removed. The current trip and tracking are left as they are, and
     * delegates are informed even when no token was stored.
     */
    override fun logOut() {
        logger.info2 { "logOut()" }
        if (authStore.hasToken()) {
            authStore.logOut()
        }
        notifyDelegates(body = DelegateStopCallback)
    }

    override fun getCheckInData(): CheckInData? {
        logger.info2 { "getCurrentCheckIn()" }
        return tripStore.getCurrentTrip()?.checkInPayload?.let { CheckInData.fromPayload(it) }
    }

    /**
     * Needs both a stored trip and tripTracking, otherwise it logs and returns. The Supervisor
     * starts from the events recorded so far. Its callback records rule details, shows
     * notifications and may force a check-out.
     */
    private fun startSupervisor(trips: List<Event2>) {
        logger.info2 { "startSupervisor()" }
        val currentTrip = tripStore.getCurrentTrip() ?: run {
            logger.infoTagged("StartSupervisor") { "Current Trip not set!" }
            return
        }
        val tracking = tripTracking ?: run {
            logger.infoTagged("StartSupervisor") { "Bundle builder not initialized!" }
            return
        }
        journeyMonitor = TripTracker(checkInConfig, currentTrip, tracking)
        supervisor = Supervisor(currentTrip, checkInConfig, context, trips) { ruleResult, stop ->
            logger.warn { "Receive Notification: $ruleResult $stop" }
            // Tracking details from rule results are recorded only until a check-out has been
            // recorded for the trip.
            if (tripStore.getCurrentTrip()?.checkOutInfo == null) {
                tracking.addCheckOutInfo(Bundle.CheckOutInfo.toTrackingDetail(ruleResult))
            }
            val notification = ruleResult.notification ?: return@Supervisor
            // A failure to show the notification is ignored, so the event below and any forced
            // check-out still happen.
            runCatching {
                NotificationHelper(context).showNotification(
                    notification.copy(stop = stop)
                )
            }
            if (notification.isForcedCheckOut)
                journeyMonitor?.pause()
            tracking.addEvent(
                Event2(
                    action = Event2.Action.Notification,
                    notification = listOf(notification.text)
                )
            )
            if (notification.isForcedCheckOut) {
                // A forced check-out without a stop ends the callback without checking out. The
                // rule's date, or now, becomes the check-out time.
                checkOut(
                    stop = stop ?: return@Supervisor,
                    type = ruleResult.checkOutType,
                    datetime = ruleResult.checkOutDateTime ?: DateTime(),
                    notification = notification
                )
            }
        }
    }

    /**
     * Order: configuration from the data, token, duplicate guard, then in a coroutine the location
     * permission, location-services and precise-location checks, stop matching, check-in request,
     * confirmation, storing the trip, informing delegates and starting tracking. Any failure
     * informs delegates and ends the coroutine. setFlagOne is reset on every completion.
     */
    override fun checkIn(withData: CheckInData) {
        logger.debug { "# CheckIn: $withData" }
        updateConfiguration(withData)
        val token = try {
            getValidAccessToken()
        } catch (error: CiboException) {
            notifyDelegates(body = CheckInExceptionConsumer(error))
            return
        }
        if (tripStore.isValid) {
            logger.error { "CheckIn requested multiple times -> Duplicate request dismissed!" }
            return
        }
        tripStore.setFlagOne(true)
        val timer = readLong("net.belteria.cibo.checkin")
        coroutineScope
            .launch {
                val hasPermission = LocationPermissions.requestPermission(
                    context = context,
                    permission = LocationPermissions.Permission.WHEN_IN_USE
                )
                when {
                    !hasPermission -> {
                        val error = newCheckInError(ErrorCode.MissingLocationPermission)
                        notifyDelegates("CheckIn requires location authorization status 'When in use'.", CheckInConsumerD(error))
                        return@launch
                    }
                    !LocationPermissions.isLocationEnabled(context) -> {
                        val error = newCheckInError(ErrorCode.LocationServicesDisabled)
                        notifyDelegates("CheckIn requires location services enabled.", CheckInConsumerC(error))
                        return@launch
                    }
                    LocationPermissions.isCoarseOnly(context) -> {
                        val error = newCheckInError(ErrorCode.ReducedAccuracyLocations)
                        notifyDelegates("CheckIn requires precise locations.", CheckInConsumerB(error))
                        return@launch
                    }
                }
                NotificationHelper(context).isEnabled()
                val closestStop = try {
                    findStopForCheckIn(withData.stop)
                } catch (error: CiboException) {
                    notifyDelegates(body = CheckInIdConsumer(error))
                    return@launch
                }
                val stopOptions: MutableList<Option> = mutableListOf<Option>()
                    .apply {
                        add(Option("stop_omc", "${closestStop.omc}"))
                        add(Option("lib_version", "2.3.6"))
                        closestStop.nets?.let {
                            add(Option("stop_nets", Json.encodeToString(ListSerializer(Event2.StopInfo.Net.serializer()), it)))
                        }
                    }

                // The request carries the matched tracking stop, not the stop the user passed in.
                val dataWithClosestStop = withData.copy(
                    stop = closestStop.toStop()
                )
                val payload = dataWithClosestStop.toCheckInRequest(stopOptions.toList())
                val checkInResponse = sendCheckInRequest(payload, token) ?: return@launch
                val ticket = Ticket.fromResponse(checkInResponse)
                val tripIdConfirmed = sendCheckInConfirmed(ticket.tripId, token)
                if (!tripIdConfirmed) {
                    return@launch
                }
                // The token stored at this moment is saved with the trip. updateAccessToken later
                // compares its profileId with that of any new token.
                val currentTrip = CurrentTrip(payload, checkInResponse, token = authStore.getToken()?.token)
                tripStore.updateTrip(currentTrip)
                notifyDelegates(body = CheckInTripConsumer(dataWithClosestStop, ticket))
                // Null when the payload has no coordinates; the Start event is then sent without a
                // coordinate.
                val firstCoordinate = currentTrip.checkInPayload.coord.firstOrNull()
                startTracking(
                    trip = currentTrip,
                    event = Event2(
                        action = Event2.Action.Start,
                        id = ticket.tripId,
                        location = Event2.Location2(coordinate = firstCoordinate, source = "checkin"),
                        stopInfo = listOf(closestStop)
                    )
                )
            }.invokeOnCompletion {
                tripStore.setFlagOne(false)
                consumeLong(timer.toLong())
            }
    }

    /**
     * Returns early only when tracking is running and a supervisor exists. Stored events are read
     * before the Start or Resume event is sent, so that event is added to the supervisor's list
     * separately. The controller stops listening to the tracking service here, until
     * refreshTracking or stopTracking adds it back.
     */
    private fun startTracking(trip: CurrentTrip, event: Event2) {
        logger.info2 { "startTracking" }
        if (getTrackingService().isRunning && supervisor != null) {
            logger.info2 { "Tracking is already running ..." }
            return
        }

        val tripId = trip.ticket.tripId
        val bundleBuilder = TrackingStorage(context, tripId)
        bundleBuilder.register(tracking)
        this.tripTracking = bundleBuilder
        getTrackingService().removeListener(this@ControllerImpl)
        val trips = bundleBuilder.getEvents()
        getTrackingService().sendUpdate(event)
        // Initially turn off altitude info
        tracking.setEnabled(TrackingService.EventType.AltitudeInfo, false)
        startSupervisor(trips + listOf(event))
    }

    /**
     * Clears all trip state: the tracking service is stopped if running, the supervisor is
     * dropped, the trip and the check-out flag are cleared, and the storage is unregistered before
     * createDirectory is called on it. updateConfiguration(null) resets commonOptions to an empty
     * list.
     */
    internal fun stopTracking() {
        logger.warn { "Stop tracking..." }
        journeyMonitor?.pause()
        getTrackingService().addListener(this@ControllerImpl)
        if (getTrackingService().isRunning)
            getTrackingService().stop()
        supervisor?.stop()
        supervisor = null
        tripStore.updateTrip(null)
        tripStore.setFlagTwo(false)
        tripTracking?.unregister(getTrackingService())
        tripTracking?.createDirectory()
        tripTracking = null
        journeyMonitor = null
        updateConfiguration(null)
    }

    /**
     * The callback is invoked from a MainScope coroutine. A pending check-out stop is returned
     * alone. Otherwise a lookup failure is reported as the error, with an empty stop list.
     */
    override fun getNearbyStops(callback: (stops: List<Stop>, error: Error?) -> Unit) {
        logger.warn {
            "Calculate nearby stops..."
        }

        coroutineScope.launch {
            tripStore.getCurrentTrip()?.checkOutInfo?.stop?.let { stop ->
                callback.invoke(listOf(stop), null)
                return@launch
            }
            var stops = listOf<Stop>()
            var error: Error? = null
            try {
                stops = getNearbyStops(getTrackingService(), checkInConfig)
            } catch (exception: CiboException) {
                error = exception.error
            }
            callback.invoke(stops, error)
        }
    }

    /**
     * Only organization, client and baseUrl are carried over; commonOptions come from the check-in
     * data or are empty.
     */
    private fun updateConfiguration(config: CheckInData?) {
        checkInConfig = ChainedFactory().create(
            organization = checkInConfig.organization,
            client = checkInConfig.client,
            url = checkInConfig.baseUrl,
            commonOptions = config?.commonOptions ?: listOf()
        )
    }

    /**
     * Reports false when no trip is stored or when the entitlement is returned and not valid; the
     * latter also stops tracking. A failed token check or request is ignored by runCatching and
     * the resume goes on. With a pending check-out, only storage and supervisor are recreated if
     * missing; otherwise tracking restarts with a Resume event.
     */
    override fun resumeCurrentTrip(callback: ((Boolean) -> Unit)?) {
        coroutineScope.launch {
            val currentTrip = tripStore.getCurrentTrip() ?: run {
                callback?.invoke(false)
                return@launch
            }
            logger.debug { "resumeCurrentTrip()" }
            val checkInData = CheckInData.fromPayload(currentTrip.checkInPayload)
            val ticket = currentTrip.ticket
            runCatching {
                val result = http.getEntitlement(requireToken()).getOrNull()
                result?.let {
                    if (!it.isValid) {
                        stopTracking()
                        callback?.invoke(false)
                        return@launch
                    }
                }
            }

            updateConfiguration(checkInData)
            notifyDelegates(body = ResumeTripConsumer(checkInData, ticket))
            callback?.invoke(true)
            if (currentTrip.checkOutInfo != null) {
                if (tripTracking == null) {
                    tripTracking = TrackingStorage(context, ticket.tripId)
                    startSupervisor(tripTracking?.getEvents() ?: listOf())
                }
            } else {
                startTracking(currentTrip, Event2(
                    action = Event2.Action.Resume,
                    id = ticket.tripId
                ))
            }
        }
    }

    override fun addDelegate(delegate: CheckInService.CheckInListener) {
        logger.debugTagged("addDelegate:") { "Add ${delegate::class}" }
        delegates.add(delegate)
    }

    /**
     * The token is checked before the coroutine starts, so a missing or expired token reaches the
     * callback at once. The QR code of every returned ticket is replaced with the configured
     * invalid-QR image.
     */
    override fun getMyTickets(
        from: String,
        to: String,
        pageSize: Int,
        page: Int,
        callback: (tickets: List<Ticket>?, error: Error?) -> Unit
    ) {
        logger.warn { "Get tickets from $from to $to (page: $page, pageSize: $pageSize)" }
        val token = try {
            requireToken()
        } catch (error: CiboException) {
            callback.invoke(null, error.error)
            return
        }
        coroutineScope.launch {
            GetMyTicketsCoroutine.run(page, pageSize, from, to, this@ControllerImpl, token) { tickets, error ->
                callback(tickets?.map { t -> t.copy(qrCode = checkInConfig.invalidQrCodeImage) }, error)
            }
        }
    }

    /**
     * Only the continue and check-out action codes are logged as trip events. Every code is still
     * passed on to the supervisor.
     */
    override fun handleNotificationAction(id: Int, code: Int) {
        logger.warn {
            "# NotificationAction: $id, code: $code"
        }
        when (code) {
            Notification.Action.createContinueAction().code -> tripTracking?.addEvent(Event2(action = Event2.Action.Notification, notification = listOf("User selected 'continue journey' (Code $id)")))
            Notification.Action.createCheckOutAction().code        -> tripTracking?.addEvent(Event2(action = Event2.Action.Notification, notification = listOf("User selected 'check out' (Code $id)")))
        }
        supervisor?.handleSystemEvent(id, code)
    }

    /**
     * Returns null on success and informs delegates through DelegateCloseNotifier. On failure it
     * informs them through ErrorConsumer and returns the error.
     */
    override fun setAccessToken(
        accessToken: String,
        validUntilTimestamp: Long
    ): Error? {
        logger.info2 { "setAccessToken(...)" }
        return try {
            updateAccessToken(accessToken, validUntilTimestamp)
            notifyDelegates(body = DelegateCloseNotifier)
            null
        } catch (exception: CiboException) {
            logger.warnWithThrowable(exception) { "Login failed." }
            notifyDelegates(body = ErrorConsumer(exception))
            exception.error
        }
    }

    override fun getAccessToken(): String? {
        logger.info2 { "getAccessToken()" }
        return authStore.getToken()?.token
    }

    override fun removeDelegate(delegate: CheckInService.CheckInListener) {
        logger.debugTagged("removeDelegate:") { "Remove ${delegate::class}" }
        delegates.remove(delegate)
    }

    /**
     * Any token failure, including an expired token, is reported as UserNotLoggedIn. The
     * supervisor is deactivated before the cancel request is launched.
     */
    override fun cancelCheckIn(callback: (error: Error?) -> Unit) {
        logger.debug { "Cancel checkin..." }
        val accessToken = try {
            requireToken()
        } catch (exception: CiboException) {
            val error = Error(ErrorCode.UserNotLoggedIn)
            callback.invoke(error)
            return
        }
        when {
            !isCheckedIn() -> {
                val error = Error(ErrorCode.NoActiveCheckIn)
                callback.invoke(error)
                return
            }
        }
        val ticketId = tripStore.getCurrentTrip()?.ticket?.tripId ?: run {
            val error = Error(ErrorCode.NoActiveCheckIn)
            callback.invoke(error)
            return
        }
        supervisor?.deactivate()
        coroutineScope.launch { CancelCheckInCoroutine.run(ticketId, this@ControllerImpl, accessToken, callback) }
    }

    /**
     * The ticket is returned unchanged only when isValidOn(retryCount) holds and no check-out is
     * pending. Otherwise it gets the invalid-QR image and the pending check-out's date and stop.
     */
    override fun getTicket(): Ticket? {
        logger.info2 { "getCurrentTicket()" }
        val currentTrip = tripStore.getCurrentTrip() ?: return null
        val ticket = currentTrip.ticket
        val lastCheckOutAttempt = currentTrip.checkOutInfo?.let { PendingCheckOut(it.dateTime, it.stop) }
        return if (ticket.isValidOn(checkInConfig.retryCount) && lastCheckOutAttempt == null) {
            ticket
        } else {
            ticket.copy(qrCode = checkInConfig.invalidQrCodeImage, pendingCheckOut = lastCheckOutAttempt)
        }
    }
}
