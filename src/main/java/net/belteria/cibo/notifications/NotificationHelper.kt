/*
 * Shows a Notification either inside the app or as a system notification. When the process is
 * foreground or visible, it hands the notification to the controller's delegates. Otherwise it
 * posts to its own channel, where a tap relaunches the app's launch activity and each action gets
 * a button routed to NotificationActionReceiver. Request codes and notification ids are
 * per-instance counters, so each PendingIntent and each posted notification gets its own number.
 */
package net.belteria.cibo.notifications

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import net.belteria.cibo.Notification
import net.belteria.cibo.service.ForegroundService
import net.belteria.common.util.ScanContext

class NotificationHelper(scanContext: ScanContext) {
    private val context = scanContext.context
    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Incremented before each PendingIntent is built, so the first one uses 1.
     */
    private var requestCode = 0
    /**
     * Used for the notification being built, then incremented after notify.
     */
    private var notificationId = 0
    private val channelId = "net.belteria.cibo.notifications"

    private val channelName = "CiBo Notifications"

    init {
        // Runs on every construction; Android treats re-creating a channel with the same id as an
        // update rather than a duplicate.
        notificationManager.createNotificationChannel(
            NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
    }

    fun getAppName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        // Apps without a label resource fall back to the label string stored in the application
        // info.
        return if (stringId == 0) {
            applicationInfo.nonLocalizedLabel.toString()
        } else {
            context.getString(stringId)
        }
    }

    suspend fun isEnabled(): Boolean {
        return true
    }

    private fun isAppInForeground(): Boolean {
        val appProcessInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(appProcessInfo)
        val importance: Int = appProcessInfo.importance
        return importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
            importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
    }

    fun showNotification(notification: Notification) {
        if (isAppInForeground()) {
            // If the service or its controller is absent, nothing is shown.
            ForegroundService.instance?.controller?.delegates?.forEach {
                it.onDisplayNotification(notification)
            }
        } else {
            val app = context.applicationInfo
            val packageManager = context.packageManager
            requestCode++
            val intent: Intent = packageManager.getLaunchIntentForPackage(app.packageName)!!
            val className = intent.component!!.className
            val cls = Class.forName(className)
            val i = Intent(context, cls)
            i.putExtra("IS_CIBO_NOTIFICATION", true)
            i.putExtra("NOTIFICATION", notification.toJson())
            // FLAG_ONE_SHOT lets the tap fire only once. The fresh request code keeps this
            // PendingIntent distinct from earlier ones whose intents differ only in extras.
            val mPendingIntent: PendingIntent = PendingIntent.getActivity(
                context,
                requestCode,
                i,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )

            val notificationBuilder = NotificationCompat
                .Builder(context, channelId)
                .setContentIntent(mPendingIntent)
                .setAutoCancel(true)
                .setContentTitle(getAppName(context))
                .setContentText(notification.text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(notification.text))
                .setSmallIcon(NotificationDefaults.getSmallIcon(context))
                .setColor(NotificationDefaults.getColor(context))
                .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
                .also { builder ->
                    notification.actions?.forEach { action ->
                        requestCode++
                        val intent2 = Intent(context, NotificationActionReceiver::class.java).apply {
                            putExtra("NOTIFICATION", notification.toJson())
                            // The receiver parses this JSON to recover the action.
                            putExtra("ACTION", action.toJson())
                            putExtra("CODE", action.code)
                            // Equals the id passed to notify below, because the counter advances
                            // only after posting, so the receiver cancels this exact notification.
                            putExtra("MESSAGE_ID", notificationId)
                        }
                        val pendingIntent = PendingIntent.getBroadcast(
                            context,
                            requestCode,
                            intent2,
                            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                        )
                        // Each button uses the app's launcher icon and gets its own request code
                        // from the increment above.
                        builder.addAction(
                            context.applicationInfo.icon,
                            action.title, pendingIntent
                        )
                    }
                }
                .build()

            notificationManager.notify(notificationId, notificationBuilder)
            notificationId++

        }
    }

}
