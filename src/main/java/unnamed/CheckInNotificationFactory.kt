/*
 * Builds the notification shown while the user is checked in, in one of two forms. The plain form
 * sets a fixed title and a "checked in" text. The detailed form also names the check-in stop and
 * adds a checkout action. Both methods set fields on the builder the caller passes in and return
 * its build() result, so that builder is left modified.
 */
package unnamed

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import de.norlalin.htd.android.lib.HTDActivity
import de.norlalin.htd.android.lib.R
import net.belteria.cibo.CheckInData
import net.belteria.cibo.Ticket
import net.belteria.cibo.service.NotificationCustomizer

class CheckInNotificationFactory : NotificationCustomizer {
    override fun customize(context: Context, builder: Notification.Builder): Notification {
        val smallIcon = R.drawable.ic_notification_alfa
        val contentText = context.getString(R.string.lbl_youre_checked_in)

        builder
            .setSmallIcon(smallIcon)
            .setContentTitle("eTarif NRW")
            .setContentText(contentText)

        return builder.build()
    }

    override fun customizeWithInfo(
        context: Context,
        checkInData: CheckInData,
        ticket: Ticket,
        builder: Notification.Builder
    ): Notification {
        val smallIcon = R.drawable.ic_notification_alfa
        // The text is the trip-in-progress label, a space, then the check-in stop's name.
        val contentText = context.getString(R.string.text_trip_in_progress) + " " + checkInData.stop.name

        // The intent opens HTDActivity with the "action_checkout" action. SINGLE_TOP together with
        // CLEAR_TOP reuses a running instance, removes any activities above it and delivers the
        // intent to it, rather than stacking a new copy.
        val checkOutIntent = Intent(context, HTDActivity::class.java).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            )
            action = "action_checkout"
        }

        // FLAG_IMMUTABLE stops the receiver from changing the intent. With request code 0 and
        // FLAG_UPDATE_CURRENT, repeated calls refresh one shared PendingIntent instead of making
        // new ones.
        val pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val checkOutPendingIntent = PendingIntent.getActivity(context, 0, checkOutIntent, pendingFlags)

        builder
            .setSmallIcon(smallIcon)
            .setContentTitle("eTarif NRW")
            .setContentText(contentText)
            .setContentIntent(checkOutPendingIntent)

        // The button reuses the tap intent, so tapping the notification and pressing the checkout
        // button both start the same checkout action.
        builder.addAction(
                smallIcon,
                context.getString(R.string.lbl_etariff_checkout),
                checkOutPendingIntent
                )

        return builder.build()
    }
}
