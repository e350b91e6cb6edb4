/*
 * Routes check-in commands to the controller inside a bound ForegroundService, and answers reads
 * such as state, ticket and token from the local controller. Commands that need a running trip
 * launch on the main scope and call startService, which binds and starts the service. The
 * command's action runs once the connection reports the service bound. The proxy listens to both
 * controllers and passes each event on to its own delegate set. A finished check-out, a failed
 * check-in and a failed resume stop and unbind the service.
 */
package net.belteria.cibo.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import net.belteria.cibo.CheckInData
import net.belteria.cibo.CheckInService
import net.belteria.cibo.CheckOutData
import net.belteria.cibo.DelegateFailureLog
import net.belteria.cibo.LogDelegateText
import net.belteria.cibo.ValueOfBMessage
import net.belteria.cibo.Error
import net.belteria.cibo.Notification
import net.belteria.cibo.Stop
import net.belteria.cibo.Ticket
import net.belteria.cibo.configuration.Configuration2
import net.belteria.common.logger.LoggerFactory
import net.belteria.common.util.LocationPermissions
import net.belteria.common.util.requestNotificationPermission

/**
 * Serves both as the service API for callers and as the listener for controller events; controller
 * is the local instance that answers queries directly.
 */
internal class Proxy constructor(
    private val controller: CheckInService,
    private val config: Configuration2,
    private val context: Context
): CheckInService, CheckInService.CheckInListener {

    /**
     * Launched coroutines run on the main dispatcher, so startService and the binding callbacks
     * run on the main thread.
     */
    private val scope = MainScope()
    private val logger = LoggerFactory.createLogger("Proxy")

    init {
        // Registering at construction lets the local controller's events reach this proxy before
        // any service is bound.
        controller.addDelegate(this)
    }

    /**
     * Listeners of this proxy; because it is a set, adding the same delegate twice keeps one
     * entry.
     */
    private val delegates = mutableSetOf<CheckInService.CheckInListener>()
    private val serviceConnection = ProxyServiceConnection()

    private fun notifyDelegates(action: (CheckInService.CheckInListener) -> Unit) {
        logger.traceTagged("callDelegates:") { "" }
        // Iterating over a copy means a delegate that adds or removes delegates inside its
        // callback does not disturb the loop. An exception from one delegate is logged, and the
        // remaining delegates are still notified.
        delegates.toMutableSet().forEach {
            try {
                action(it)
            } catch (error: Throwable) {
                logger.errorTagged("callDelegates:", error, DelegateFailureLog(it))
            }
        }
    }

    /**
     * When not yet bound, onConnected runs later from onServiceConnected. When already bound, this
     * proxy is re-added to the service's controller and onConnected runs at once.
     */
    private suspend fun startService(onConnected: () -> Unit) {
        logger.traceTagged("startService:") { "" }

        // TODO how to handle error if the user hasn't granted the notification permission?
        LocationPermissions.requestNotificationPermission(context)

        // Base URL, organization and client from the configuration travel to the service as intent
        // extras.
        val intent = Intent(context, ForegroundService::class.java).apply {
            putExtra("url", config.baseUrl)
            putExtra("organization", config.organization)
            putExtra("client", config.client)
        }

        if (!serviceConnection.bound) {
            // Only one pending action is held, so a second call made before the connection arrives
            // replaces the first.
            serviceConnection.onConnected = onConnected
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            // BIND_AUTO_CREATE creates the service for the binding, and starting it as well keeps
            // it running as a started foreground service.
            context.startForegroundService(intent)
        } else {
            serviceConnection.service?.controller?.addDelegate(this)
            onConnected()
        }
    }

    /**
     * Detaches from the service's controller and asks the service to leave the foreground before
     * unbinding. bound is cleared first, and runCatching swallows any exception from
     * unbindService.
     */
    fun stopService() {
        logger.traceTagged("stopService:") { "" }
        serviceConnection.service?.controller?.removeDelegate(this)
        serviceConnection.service?.stopForegroundService()
        if (serviceConnection.bound) {
            serviceConnection.bound = false
            runCatching { context.unbindService(serviceConnection) }
        }
    }

    private fun updateServiceNotification(checkInData: CheckInData, ticket: Ticket) {
        logger.traceTagged("updateServiceNotification:") { "" }
        // Does nothing while no service is bound, because service is then null.
        serviceConnection.service?.updateNotification { context, builder ->
            provider.customizeWithInfo(context, checkInData, ticket, builder)
        }
    }

    override fun onDidLogin() {
        logger.traceTagged("onDidLogin:") { "" }
        notifyDelegates { it.onDidLogin() }
    }

    override fun onLoginFailed(error: Error) {
        logger.traceTagged("onLoginFailed:") { "$error" }
        notifyDelegates { it.onLoginFailed(error) }
    }

    override fun onCheckInFailed(error: Error) {
        logger.traceTagged("onCheckInFailed:") { "" }
        // The service is stopped before listeners hear of the failure.
        stopService()
        notifyDelegates { it.onCheckInFailed(error) }
    }

    override fun checkOut(stop: Stop) {
        logger.traceTagged("checkOut:") { "$stop" }

        // With no current check-in there is nothing to check out, so the service is not started.
        if (!controller.isCheckedIn) return

        scope.launch {
            startService {
                serviceConnection.service?.controller?.checkOut(stop)
            }
        }
    }

    override fun isCheckedIn(): Boolean = controller.isCheckedIn

    override fun getCheckInData(): CheckInData? = controller.checkInData

    override fun checkIn(withData: CheckInData) {
        logger.traceTagged("checkIn:") { "$withData" }

        scope.launch {
            startService {
                logger.traceTagged("checkIn:") { "Service started" }
                serviceConnection.service?.controller?.checkIn(withData)
            }
        }
    }

    override fun onDisplayNotification(notification: Notification) {
        logger.traceTagged("onDisplayNotification:") { "$notification" }
        notifyDelegates { it.onDisplayNotification(notification) }
    }

    override fun getNearbyStops(callback: (List<Stop>, Error?) -> Unit) {
        logger.traceTagged("getNearbyStops:") { "" }
        // Prefers the bound service's controller; the elvis operator falls back to the local
        // controller when service or its controller is null.
        serviceConnection.service?.controller?.getNearbyStops(callback)
            ?: controller.getNearbyStops(callback)
    }

    override fun resumeCurrentTrip(result: ((resumed: Boolean) -> Unit)?) {
        logger.traceTagged("resumeCurrentTrip:") { "" }

        if (!controller.isCheckedIn) {
            // Reports false at once when not checked in, without starting the service.
            result?.invoke(false)
            return
        }

        scope.launch {
            startService {
                // A failed resume stops the service before the result is passed back.
                serviceConnection.service?.controller?.resumeCurrentTrip { success ->
                    if (!success) stopService()
                    result?.invoke(success)
                }
            }
        }
    }

    override fun addDelegate(delegate: CheckInService.CheckInListener) {
        logger.traceTagged("addDelegate:", LogDelegateText(delegate))
        delegates.add(delegate)
    }

    override fun getMyTickets(
        from: String,
        to: String,
        pageSize: Int,
        page: Int,
        callback: (List<Ticket>?, Error?) -> Unit
    ) {
        controller.getMyTickets(from, to, pageSize, page, callback)
    }

    override fun onCheckOutFailed(error: Error) {
        logger.traceTagged("onCheckOutFailed:") { "" }
        // The service is stopped only once the controller no longer reports a check-in; otherwise
        // the trip keeps running in the service.
        if (!isCheckedIn) stopService()
        notifyDelegates { it.onCheckOutFailed(error) }
    }

    override fun handleNotificationAction(actionId: Int, notificationId: Int) {
        if (!isCheckedIn) return

        scope.launch {
            startService {
                serviceConnection.service?.controller?.handleNotificationAction(actionId, notificationId)
            }
        }
    }

    override fun logOut() {
        controller.logOut()
    }

    override fun setAccessToken(accessToken: String, expiresIn: Long): Error? {
        // The token is masked in the trace, and only its lifetime is logged.
        logger.traceTagged("setAccessToken:") { "***, $expiresIn" }
        return controller.setAccessToken(accessToken, expiresIn)
    }

    override fun getAccessToken(): String? = controller.accessToken

    override fun removeDelegate(delegate: CheckInService.CheckInListener) {
        logger.traceTagged("removeDelegate:", ValueOfBMessage(delegate))
        delegates.remove(delegate)
    }

    override fun onDidLogout() {
        logger.traceTagged("onDidLogout:") { "" }
        notifyDelegates { it.onDidLogout() }
    }

    override fun cancelCheckIn(callback: (Error?) -> Unit) {
        logger.traceTagged("cancelCheckIn:") { "" }

        // When not checked in, this returns without invoking callback.
        if (!controller.isCheckedIn) return

        scope.launch {
            startService {
                serviceConnection.service?.controller?.cancelCheckIn(callback)
            }
        }
    }

    override fun onDidCheckIn(forRequest: CheckInData, ticket: Ticket) {
        logger.traceTagged("onDidCheckIn:") { "$forRequest - $ticket" }
        // The foreground notification is refreshed with the new check-in and ticket before
        // listeners are told.
        updateServiceNotification(forRequest, ticket)
        notifyDelegates { it.onDidCheckIn(forRequest, ticket) }
    }

    override fun getTicket(): Ticket? = controller.ticket

    override fun getDelegates(): Set<CheckInService.CheckInListener> {
        // Returns a copy, so callers cannot change the internal set.
        return delegates.toSet()
    }

    override fun onDidCheckOut(data: CheckOutData, checkInData: CheckInData) {
        logger.traceTagged("onDidCheckOut:") { "" }
        // A completed check-out stops the service before listeners are told.
        stopService()
        notifyDelegates { it.onDidCheckOut(data, checkInData) }
    }

    /**
     * Holds the bound ForegroundService and the action waiting for it. service and bound are set
     * on connect and reset on disconnect.
     */
    inner class ProxyServiceConnection: ServiceConnection {
        var service: ForegroundService? = null
        var bound: Boolean = false
        var onConnected: (() -> Unit)? = null

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            logger.traceTagged("onServiceConnected:") { "" }
            // The safe cast gives null for a binder that is not a LocalBinder, leaving service and
            // controller null.
            val connectedService = (service as? ForegroundService.LocalBinder)?.getService()
            val controller = connectedService?.controller

            // Make this proxy the only delegate of the service's controller
            controller?.getDelegates()?.forEach {
                controller.removeDelegate(it)
            }
            controller?.addDelegate(this@Proxy)

            // The service is stored before onConnected runs, because the queued action reads
            // serviceConnection.service.
            this.service = connectedService
            this.bound = true
            onConnected?.invoke()
            // Clearing the action after it runs keeps a later reconnect from repeating the last
            // command.
            this.onConnected = null
        }

        override fun onServiceDisconnected(name: ComponentName) {
            logger.traceTagged("onServiceDisconnected:") { name }
            // Clearing bound here makes the next command bind and start the service again.
            this.service = null
            this.bound = false
        }
    }
}
