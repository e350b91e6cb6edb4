/*
 * Runs an Android service that, on its first start, builds a CheckInService controller from the
 * "url", "organization" and "client" extras. It then registers a low-importance notification
 * channel and promotes itself to the foreground with an ongoing notification shaped by the
 * top-level provider. The companion instance is set in onCreate and onRebind and cleared in
 * stopForegroundService, so other code can reach the running service statically. Bound clients get
 * the same object through LocalBinder. If the controller is already checked in at start, the
 * current trip is resumed, and the service stops itself when resumption fails.
 */
package net.belteria.cibo.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import net.belteria.cibo.CheckInService
import net.belteria.cibo.ControllerFactory
import net.belteria.cibo.configuration.Configuration2
import net.belteria.cibo.configuration.factory.ChainedFactory
import net.belteria.common.logger.LoggerFactory

internal class ForegroundService : Service() {

    companion object {
        @JvmStatic
        var instance: ForegroundService? = null
            private set
    }

    private val logger = LoggerFactory.createLogger("ForegroundService")

    /**
     * startForeground and updateNotification share this id, so updates replace the foreground
     * notification instead of adding a second one.
     */
    private val notificationId: Int = 61997
    private val channelId = ForegroundService::class.java.name

    private val binder = LocalBinder()

    var controller: CheckInService? = null
        private set

    /**
     * stopForeground(true) removes the notification before stopSelf ends the service, and clearing
     * instance keeps later static lookups from reaching a stopped service.
     */
    internal fun stopForegroundService() {
        logger.traceTagged("stop") { "" }
        stopForeground(true)
        stopSelf()
        instance = null
    }

    override fun onBind(intent: Intent): IBinder {
        logger.traceTagged("onBind") { "$intent" }
        return binder
    }

    override fun onCreate() {
        logger.traceTagged("onCreate") { "" }
        instance = this
    }

    override fun onRebind(intent: Intent?) {
        logger.traceTagged("onRebind") { "" }
        super.onRebind(intent)
        instance = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logger.traceTagged("onStartCommand") { "" }
        // Repeated start commands reuse the existing controller, and any extras in the new intent
        // are ignored.
        if (controller != null) {
            logger.traceTagged("onStartCommand") { "controller already initialized" }
        } else {
            val config = parseConfigFromIntent(intent)
            controller = ControllerFactory.createController(config, this)
            // The channel must exist before startForeground, because every builder from
            // createNotificationBuilder targets channelId.
            createNotificationChannel()
            startForegroundService()
        }
        // If the process is killed, the system restarts the service with the last intent, so
        // parseConfigFromIntent receives the extras again.
        return START_REDELIVER_INTENT
    }

    /**
     * All three extras are required; a null intent or any missing extra throws
     * IllegalArgumentException out of onStartCommand, and no controller is created.
     */
    private fun parseConfigFromIntent(intent: Intent?): Configuration2 {
        val url = intent?.getStringExtra("url")
        val organization = intent?.getStringExtra("organization")
        val client = intent?.getStringExtra("client")

        return when {
            url != null && organization != null && client != null -> {
                ChainedFactory().create(organization, client, url, emptyList())
            }

            else -> {
                logger.error {
                    "Expected extras 'url', 'organization' and 'client'"
                }
                throw IllegalArgumentException("Expected extras 'url', 'organization' and 'client'")
            }
        }
    }

    private fun startForegroundService() {
        val notification = buildNotification()
        // Foreground status is taken before the trip is resumed, so a failed resume can still tear
        // it down through stopForegroundService.
        startForeground(notificationId, notification)

        controller?.let { checkInService ->
            if (checkInService.isCheckedIn) {
                checkInService.resumeCurrentTrip { resumed ->
                    if (!resumed) {
                        stopForegroundService()
                    }
                }
            }
        }
    }

    private fun buildNotification(): Notification {
        // The checked-in branch relies on checkInData and ticket being set whenever isCheckedIn is
        // true. A null controller, or one not checked in, falls back to the plain
        // provider.customize notification.
        val notification = controller?.let { checkInService ->
            when {
                checkInService.isCheckedIn -> {
                    provider.customizeWithInfo(
                        this,
                        checkInService.checkInData!!,
                        checkInService.ticket!!,
                        createNotificationBuilder()
                    )
                }
                else -> {
                    provider.customize(
                        this,
                        createNotificationBuilder()
                    )
                }
            }
        } ?: provider.customize(
            this,
            createNotificationBuilder()
        )

        return notification
    }

    /**
     * Each builder is created fresh on the service's channel and marked as an ongoing service
     * notification; providers add the content.
     */
    private fun createNotificationBuilder(): Notification.Builder {
        logger.traceTagged("createNotificationBuilder()") { "" }
        return Notification.Builder(this, channelId).apply {
            setCategory(Notification.CATEGORY_SERVICE)
            setOngoing(true)
        }
    }

    private fun createNotificationChannel() {
        logger.traceTagged("createNotificationChannel()") { "" }
        val name = "CiBo ForegroundService"

        val notificationChannel =
            NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW)
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel)
    }

    inner class LocalBinder : Binder() {
        fun getService(): ForegroundService = this@ForegroundService
    }

    /**
     * The caller's lambda gets this service as the Context and a new builder, and its result is
     * posted under the foreground notification id.
     */
    fun updateNotification(build: (Context, Notification.Builder) -> Notification) {
        logger.traceTagged("updateServiceNotification()") { "" }
        val notification = build.invoke(this, createNotificationBuilder())
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, notification)
    }
}
