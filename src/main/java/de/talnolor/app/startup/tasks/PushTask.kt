/*
 * Runs the push part of app startup, but only when the configured push flag check passes. It
 * re-registers with the server when needed, optionally syncs subscriptions, and removes stale
 * reminder alerts. It then attaches a lifecycle observer for push updates and stores the current
 * user and registration ids in a debug preferences file.
 */
package de.talnolor.app.startup.tasks

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.app.AppConfig
import de.talnolor.app.startup.StartupPhase
import de.talnolor.app.startup.StartupTask
import de.talnolor.data.DateTimeValue
import de.talnolor.data.push.PushRepository
import de.talnolor.notification.manager.ConnectionAlertManager
import de.talnolor.notification.net.PushSync
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.notification.storage.ChannelDatabase
import de.talnolor.ui.notification.viewmodel.PushUpdateListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PushTask(
    private val forceRegistration: Boolean
) : StartupTask(StartupPhase.NORMAL) {

    /**
     * Read once when the task is constructed; when true, every run of this task re-registers.
     */
    private val forceUpdateOnStart =
        AppConfig.getInstance2().getBoolean("PUSH_FORCE_REGISTRATION_UPDATE_ON_START", false)

    override suspend fun run(activity: AppCompatActivity) {
        if(!AppConfig.getInstance2().isPushFlagSet(Int.MAX_VALUE)) {
            return
        }

        if (needsRegistration(activity)) {
            PushRegistrationHandler.instance.updateServerRegistration(activity, false)
        }

        if (AppConfig.getInstance2().isPushUpdateSubscriptionsOnStart) {
            registerPushUpdates(activity)
        }

        cleanupOldNotifications(activity)

        // Adding a lifecycle observer has to happen on the main thread, so only this step switches
        // there.
        withContext(Dispatchers.Main) {
            activity.lifecycle.addObserver(
                PushUpdateListener(
                    activity.applicationContext
                )
            )
        }
        val sharedPref =
            activity.getSharedPreferences("haf_debug_runtime_info_PUSH", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        val userId: String? = PushRegistrationHandler.instance.getUserId(activity)
        editor.putString("UserId", userId)
        val regId: String? = PushRegistrationHandler.instance.getRegistrationId(activity)
        editor.putString("RegistrationId", regId)
        editor.apply()
    }

    private fun hasLanguageChanged(activity: Activity): Boolean {
        val channel =
            ChannelDatabase.loadPushChannel(PushRegistrationHandler.instance.getUserId(activity))
        // Returns false when no channel is stored or its subtitle is null, so only a stored
        // subtitle that differs from the language string counts as a change.
        return (channel?.subtitle != null
                && channel.subtitle != activity.getString(de.talnolor.android.R.string.haf_config_language_key2))
    }

    private fun needsRegistration(activity: Activity): Boolean {
        // Any one of the four conditions triggers registration; the language check is only
        // evaluated when the first three are all false.
        return (!PushRegistrationHandler.instance.isRegisteredOnServer(activity)
                || forceRegistration
                || forceUpdateOnStart
                || hasLanguageChanged(activity))
    }

    private fun cleanupOldNotifications(activity: Activity) {
        if (!AppConfig.getInstance2().isDetailsRemindersEnabled()) return
        val reminders = ConnectionAlertManager.getInstance(activity.applicationContext)
            .reminderAlerts
        for (alert in reminders) {
            val shouldRemove = alert.connection.departureDate
                .withTime(alert.connection.destination.arrivalTime)
            // Removes an alert once more than two hours (7,200,000 ms) have passed since arrival;
            // for an arrival at 10:00, a check at 12:01 removes it and one at 11:59 keeps it.
            if (DateTimeValue().toEpochMillis() - shouldRemove.toEpochMillis() > 2 * 60 * 60 * 1000) {
                ConnectionAlertManager.getInstance(activity.applicationContext).removeAlert(
                    alert
                )
            }
        }
    }

    private fun registerPushUpdates(activity: AppCompatActivity) {
        // The sync only starts when at least one subscription exists, and its result goes to
        // PushRegistrationCallback.
        if (PushRepository.instance.hasAnyAbo()) {
            val pushSync = PushSync(activity.applicationContext, activity)
            pushSync.sync(
                PushRegistrationCallback(),
                false
            )
        }
    }
}
