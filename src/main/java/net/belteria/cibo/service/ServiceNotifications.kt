/*
 * Supplies the default NotificationCustomizer through a top-level mutable property.
 * ForegroundService reads this property each time it builds or rebuilds its notification, so an
 * assignment affects only notifications built afterwards. Both methods use the
 * NotificationDefaults icon and colour and take their title from the app label. customizeWithInfo
 * also fills a translated template from the ticket and the check-in stop, and attaches a tap
 * action that opens the app.
 */
package net.belteria.cibo.service

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import kotlin.random.Random
import net.belteria.cibo.CheckInData
import net.belteria.cibo.Ticket
import net.belteria.cibo.i18n.MessageTranslator
import net.belteria.cibo.notifications.NotificationDefaults
import net.belteria.common.logger.LoggerFactory
import net.belteria.common.util.DateTime
import net.belteria.common.util.toDateTime

/**
 * Holds the [NotificationCustomizer] which is used to customize the notification for the [ForegroundService].
 * Implement your own [NotificationCustomizer] and assign this property if you want to customize the notification
 */
var provider: NotificationCustomizer = object : NotificationCustomizer {

    private val logger =
        LoggerFactory.createLogger("ServiceNotificationBuilder")

    override fun customize(context: Context, builder: Notification.Builder): Notification {
        logger.debug { "buildServiceStartedNotification()" }
        return builder.setOngoing(true)
            .setSmallIcon(NotificationDefaults.getSmallIcon(context))
            .setColor(NotificationDefaults.getColor(context))
            .setContentTitle(resolveAppName(context))
            .setContentText(MessageTranslator.translate("Notification.Service.Started"))
            .build()
    }

    override fun customizeWithInfo(
        context: Context,
        checkInData: CheckInData,
        ticket: Ticket,
        builder: Notification.Builder
    ): Notification {
        logger.debug { "buildUserCheckedInNotification()" }
        // If validFrom cannot be converted, a default-constructed DateTime is used, so the
        // placeholders are still filled.
        val departureDate = ticket.validFrom.toDateTime() ?: DateTime()

        val notificationBuilder = builder.setOngoing(true)
            .setSmallIcon(NotificationDefaults.getSmallIcon(context))
            .setColor(NotificationDefaults.getColor(context))
            .setContentTitle(resolveAppName(context))

        // The translation is nullable, and the safe calls carry a missing template through as a
        // null content text. Otherwise "-time-" becomes the departure formatted as HH:mm, for
        // example "08:15". "-date-" becomes dd.MM.yyyy and "-from-" becomes the stop name.
        val message = MessageTranslator.translate(
            "Notification.Service.CheckedIn"
        )
            ?.replace(
                "-time-",
                departureDate.format("HH:mm"),
            )?.replace(
                "-date-",
                departureDate.format("dd.MM.yyyy")
            )?.replace(
                "-from-",
                checkInData.stop.name
            )

        return notificationBuilder
            .setContentText(message).apply {
                // The content intent is set only when the package has a launcher activity;
                // otherwise the notification has no tap action.
                createLaunchIntent(context)?.let(this::setContentIntent)
            }.build()
    }

    private fun createLaunchIntent(context: Context): PendingIntent? {
        logger.debug { "launchIntent()" }
        val packageName = context.applicationInfo.packageName

        val launchIntent =
            context.packageManager.getLaunchIntentForPackage(packageName)
                ?: return null

        // A random request code keeps this PendingIntent from matching an earlier one, so
        // FLAG_UPDATE_CURRENT only matters on a collision. FLAG_IMMUTABLE keeps receivers from
        // altering the launch intent.
        return PendingIntent.getActivity(
            context,
            Random.nextInt(),
            launchIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun resolveAppName(context: Context): String {
        logger.debug { "applicationName()" }
        val labelRes = context.applicationInfo.labelRes
        // A labelRes of 0 means the label has no string resource, so the plain nonLocalizedLabel
        // is used instead.
        return if (labelRes == 0) {
            context.applicationInfo.nonLocalizedLabel.toString()
        } else {
            context.getString(labelRes)
        }
    }
}
