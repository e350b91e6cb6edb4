/*
 * Gathers notification data for observers: the alert list as LiveData, RSS feeds and channels from
 * RssRepository, and a push flag read from the own push channel stored under the user id.
 * notifications starts as an empty list and only fills when refresh is called. deleteNotification
 * calls refresh after removing an alert. setPushEnabled stores the inverse of its argument on the
 * own channel, then cancels or re-adds each reminder alert.
 */
package de.talnolor.ui.notification.adapter

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import de.talnolor.data.rss.RssChannelWithEvents
import de.talnolor.data.rss.RssChannelWithItems
import de.talnolor.data.rss.RssRepository
import de.talnolor.notification.data.AlertSettings
import de.talnolor.notification.manager.ConnectionAlertManager
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.notification.storage.ChannelDatabase
import java.util.Collections

internal class PushChannelRepository(private val context: Context) {

    private val mutableNotifications: MutableLiveData<List<AlertSettings>> =
        MutableLiveData<List<AlertSettings>>(ArrayList())

    val notifications: LiveData<List<AlertSettings>> = mutableNotifications

    val rssChannels: LiveData<List<RssChannelWithItems>> =
        RssRepository.instance.feeds

    val rssItems: LiveData<List<RssChannelWithEvents>> =
        RssRepository.instance.observeChannels().asLiveData()


    /**
     * Returns true only when the own channel exists and its isEnabled is false; a missing channel
     * gives false. This matches setPushEnabled, which stores the inverse of its argument.
     */
    val isPushEnabled: Boolean
        get() {
            val ownChannel = ChannelDatabase.loadPushChannel(
                PushRegistrationHandler.instance
                    .getUserId(context)
            )
            return ownChannel != null && !ownChannel.isEnabled
        }

    suspend fun isRssSubscribed(channelId: String): Boolean =
        RssRepository.instance.isChannelSubscribed(channelId)

    fun refresh() {
        // postValue may be called from any thread. The unmodifiable wrapper keeps observers from
        // changing the posted list.
        mutableNotifications
            .postValue(Collections.unmodifiableList(ConnectionAlertManager.getInstance(context).allAlerts))
    }

    fun deleteNotification(alertSettings: AlertSettings) {
        ConnectionAlertManager.getInstance(context).removeAlert(alertSettings)
        refresh()
    }

    fun setPushEnabled(enabled: Boolean) {
        val manager = ConnectionAlertManager.getInstance(context)
        val mainChannel = PushRegistrationHandler.instance.getUserId(context)

        val ownChannel = ChannelDatabase.loadPushChannel(mainChannel)
        if (ownChannel != null) {
            ownChannel.isEnabled = !enabled
            ChannelDatabase.savePushChannel(mainChannel, ownChannel)
        }

        // With enabled true, each reminder alert's reminders are cancelled; otherwise each one is
        // passed to addAlert again.
        for (alarm in manager.getReminderAlerts()) {
            if (enabled) manager.cancelAlertReminders(alarm) else manager.addAlert(alarm)
        }
    }
}
