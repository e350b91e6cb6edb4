/*
 * Turns RssRepository singleton state into LiveData for the news screen: a refresh-in-progress
 * flag taken from events, the channel list, and an empty-hint flag combined from both. It also
 * offers suspend helpers for push lookup and subscription, and load starts a refresh in
 * viewModelScope, so clearing the ViewModel cancels that refresh.
 */
package de.talnolor.ui.news.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssPushSubscription
import de.talnolor.data.rss.RssRepository
import de.talnolor.data.rss.RssUpdateResult
import de.talnolor.tracking.Webbug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewsFeedViewModel : ViewModel() {

    /**
     * This is true only when the event returned by peek is InProgress.
     */
    val subscriptionState = RssRepository.instance.events.map {
        it.peek() is RssUpdateResult.InProgress
    }

    val channels = RssRepository.instance.feedsFlow.asLiveData()

    // show hint when the loaded channel list is empty and no update is in progress
    val showEmptyHint = subscriptionState.switchMap { subscribed ->
        channels.map { !subscribed && it.isEmpty() }
    }

    fun observeChannel(channelId: String) = RssRepository.instance.observeChannel(channelId)

    /**
     * Starts as null and is never written in this class.
     */
    val channelLiveData = MutableLiveData<RssChannel?>(null)

    /**
     * Runs the lookup on the IO dispatcher and returns to the caller's context.
     */
    suspend fun getChannelIdForPush(pushId: String): String? {
        return withContext(Dispatchers.IO) {
            RssRepository.instance.getChannelIdByPushId(pushId)
        }
    }

    fun load(context: Context) {
        viewModelScope.launch {
            RssRepository.instance.refreshRss(context)
        }
    }

    /**
     * Tracks "subscription-added" or "subscription-deleted" depending on subscribe, then returns
     * the result of the RssPushSubscription call, all on the Default dispatcher.
     */
    suspend fun subscribeToRss(subscribe: Boolean, channel: RssChannel, context: Context): CharSequence? {
        return withContext(Dispatchers.Default) {
            Webbug.trackEvent(if (subscribe) "subscription-added" else "subscription-deleted",
                Webbug.Param("type", "newsalarm"))
            RssPushSubscription.subscribe(channel, context, true)
        }
    }
}
