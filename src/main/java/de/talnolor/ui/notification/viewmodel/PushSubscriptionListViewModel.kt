/*
 * Backs the push subscription list. Repository flows become LiveData, and each group gets a
 * visibility Boolean from its filter. Those six Booleans combine into an all-off state. pausePush
 * toggles push against pushEnabledData and then reposts the stored setting. Deletions run through
 * PushSync with a wrapper that reloads the list on success.
 */
package de.talnolor.ui.notification.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.data.push.PushRepository
import de.talnolor.data.rss.RssRepository
import de.talnolor.notification.data.AlertSettings
import de.talnolor.notification.net.PushPauseManager
import de.talnolor.notification.net.PushSync
import de.talnolor.notification.net.RequestListener
import de.talnolor.ui.notification.adapter.PushChannelRepository
import de.talnolor.utils.Text
import de.talnolor.utils.livedata.BitOperationLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PushSubscriptionListViewModel(context: Application) : UpdateablePushViewModel(context) {
    private val channelRepository = PushChannelRepository(getApplication())
    private val pushRepository = PushRepository.instance

    /**
     * Mirrors the stored push-enabled setting; pausePush acts only while this value differs from
     * that setting.
     */
    val pushEnabledData: MutableLiveData<Boolean> = MutableLiveData()

    val intervalAbos = pushRepository.observeIntervalAbos().asLiveData()
    val regionAbos = pushRepository.observeRegionAbos().asLiveData()
    val regionAbosWithEvents = pushRepository.observeRegionAbosWithEvents().asLiveData()
    val channelAbos = pushRepository.observeChannelAbos().asLiveData()

    val notifications = channelRepository.notifications
    val rssChannels = channelRepository.rssChannels

    /**
     * One visibility Boolean per group, recomputed whenever its source emits; all six feed
     * allOffState.
     */
    val allPushes = intervalAbos.map(AllPushesFilter::invoke)
    val alarmPushes = regionAbos.map(AlarmPushFilter::invoke)
    val flagEight = regionAbosWithEvents.map(FlagEightFilter::invoke)
    val flagFour = channelAbos.map(FlagFourFilter::invoke)
    val reminderList = channelRepository.notifications.map(ReminderListFilter::invoke)
    val rssChannelsEnabled = rssChannels.map(RssFlagFilter::invoke)

    /**
     * Combines the six group flags, with allFalse as the operation, so all six false yields true.
     */
    private val allOffState =
        BitOperationLiveData(
            ::allFalse,
            allPushes,
            alarmPushes,
            flagEight,
            flagFour,
            reminderList,
            rssChannelsEnabled
        )
    /**
     * True only when every group flag is false and empty groups are hidden.
     */
    val notAllOff = allOffState.map(NotAllOffFilter::invoke)

    // A new mapping is created on every access
    val pauseText: LiveData<Text>
        get() = pushEnabledData.map(PauseTextMapper::invoke)

    private val pushPauseManager: PushPauseManager by lazy { PushPauseManager(getApplication()) }

    /**
     * Kept so cancelPauseJob can stop the latest pause; a new pausePush replaces the reference
     * without cancelling an earlier job.
     */
    private var pauseJob: Job? = null

    var pushItemAdapter: de.talnolor.ui.notification.adapter.PushSubscriptionItem<Any>? = null

    private val pushSync: PushSync by lazy { PushSync(getApplication(), viewModelScope) }

    /**
     * Forwards each callback to the optional listener and also calls update(false) after success,
     * so the list reloads.
     */
    inner class CallbackWrapper(private val listener: RequestListener?) : RequestListener {
        override fun onSuccess2() {
            listener?.onSuccess2()
            update(false)
        }

        override fun onError(errormessage: CharSequence) {
            listener?.onError(errormessage)
        }

        override fun onStart() {
            listener?.onStart()
        }
    }

    init {
        // postValue delivers later on the main thread, so pushEnabledData.value can still be null
        // right after construction.
        refreshPushEnabled()
    }

    private fun refreshPushEnabled() = pushEnabledData.postValue(channelRepository.isPushEnabled)

    fun pausePush(callback: RequestListener) {
        pauseJob = viewModelScope.launch {
            // Nothing to change when the LiveData already matches the stored setting.
            if (pushEnabledData.value == channelRepository.isPushEnabled) return@launch

            callback.onStart()
            // Example: stored true and LiveData false gives pauseAll(false). On success, the
            // stored setting becomes false and false is reposted. On failure, true is reposted,
            // which undoes the toggle.
            when (val result = pushPauseManager.pauseAll(!channelRepository.isPushEnabled)) {
                is PushPauseManager.PauseResult.Failure -> {
                    callback.onError(result.message.get(getApplication()))
                }
                else -> {
                    // The callback hears of success before the stored setting is flipped.
                    callback.onSuccess2()
                    channelRepository.setPushEnabled(!channelRepository.isPushEnabled)
                }
            }
            // Runs after both branches, so a failure snaps the LiveData back to the stored value.
            refreshPushEnabled()
        }
    }

    private fun updateRssDataByPush(event: String) {
        viewModelScope.launch {
            // Only channels whose pushId equals the event are handled. update(false) runs for them
            // even when they are not subscribed. An exception is printed, and the loop goes on.
            rssChannels.value!!.forEach {
                if (event == it.channel.pushId) {
                    try {
                        if (channelRepository.isRssSubscribed(event)) {
                            RssRepository.instance.refreshSingleRssChannel(getApplication(), it.channel)
                        }
                        update(false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override suspend fun performUpdate() {
        // Refreshes the channel repository on the IO dispatcher rather than the caller's thread.
        return withContext(Dispatchers.IO) { channelRepository.refresh() }
    }

    override fun onValueChanged(value: String) {
        // A non-empty value is treated as an RSS push id; an empty one triggers a plain update.
        if (value.isNotEmpty()) {
            updateRssDataByPush(value)
        } else {
            update(false)
        }
    }

    fun cancelSync() = pushSync.cancelSubscriptionSync()

    fun cancelPauseJob() {
        pauseJob?.cancel()
    }

    fun deleteSubscription(aboId: String, listener: RequestListener) {
        pushSync.deleteSubscription(aboId, CallbackWrapper(listener))
    }

    fun deleteNotification(reminder: AlertSettings) {
        channelRepository.deleteNotification(reminder)
    }

    companion object {
        /**
         * True when no element is true, including an empty array; for example, [false,false] gives
         * true and [false,true] gives false.
         */
        fun allFalse(bits: BooleanArray): Boolean = bits.run { firstOrNull { it } == null }
    }
}
