/*
 * Handles taps on the notification action buttons built by NotificationHelper. It reads the
 * JSON-encoded notification and action from the intent, passes their codes to the running
 * ForegroundService's controller, then cancels the system notification by its MESSAGE_ID. If
 * either extra is missing or no controller exists, it logs an error and leaves the notification
 * shown.
 */
package net.belteria.cibo.notifications

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import net.belteria.cibo.Notification
import net.belteria.cibo.service.ForegroundService
import net.belteria.common.logger.LazyLogger
import net.belteria.common.logger.LoggerFactory

class NotificationActionReceiver: BroadcastReceiver() {
    /**
     * Singleton function objects serve as the lazy logger factory and as the error message
     * suppliers.
     */
    private object LoggerProvider: () -> LazyLogger {
        override fun invoke(): LazyLogger = LoggerFactory.createLogger("NotificationActionReceiver")
    }

    private object MissingExtrasMessage: () -> String {
        override fun invoke(): String {
            return "Missing values 'NOTIFICATION' and 'ACTION'"
        }
    }

    private object ControllerNullMessage: () -> String {
        override fun invoke(): String {
            return "Controller is null"
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The logger is created only if an error path reads it.
        val log by lazy(LoggerProvider)

        // A null context or intent is ignored without logging.
        if (intent != null && context != null) {

            // This is the system notification id used for cancelling, -1 if absent. The controller
            // receives the notification's own code instead.
            val messageId = intent.getIntExtra("MESSAGE_ID", -1)
            val notification = intent.getStringExtra("NOTIFICATION")?.let { Notification.fromJson(it) }
            val action = intent.getStringExtra("ACTION")?.let { Notification.Action.fromJson(it) }

            if (notification != null && action != null) {
                val controller = ForegroundService.instance?.controller
                if (controller != null) {
                    controller.handleNotificationAction(notification.code, action.code)

                    // cancel notification
                    val notificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Cancellation happens only after the controller has handled the action.
                    notificationManager.cancel(messageId)
                } else {
                    log.error(ControllerNullMessage)
                }
            } else {
                log.error(MissingExtrasMessage)
            }

        }

    }
}
