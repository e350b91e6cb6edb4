/*
 * Merges stored push events into one sorted list, exposed as LiveData, along with RSS channel
 * events when configuration enables them. A change in either source rebuilds the whole list from
 * the latest value of both sources. Marking all as read updates the repositories on the IO
 * dispatcher. It then republishes the current list with every unread flag cleared and posts an app
 * event. rssItems remembers which RSS item was matched to each RSS entry in the last rebuild, so
 * those items can be marked visited.
 */
package de.talnolor.ui.notification.viewmodel

import android.app.Application
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.AppEvents
import de.talnolor.data.DateTimeValue
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.push.PushEventSource
import de.talnolor.data.push.PushRepository
import de.talnolor.data.rss.RssChannelWithEvents
import de.talnolor.data.rss.RssEventSource
import de.talnolor.data.rss.RssItem
import de.talnolor.data.rss.RssRepository
import de.talnolor.ui.notification.adapter.PushChannelRepository
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import java.util.Vector

class PushHistoryViewModel(context: Application) : AndroidViewModel(context) {
    private val pushEvents = PushRepository.instance.observeAll().asLiveData()
    /**
     * Stays null unless the RSS configuration flag was set when this view model was created.
     */
    private var rssAdapter: PushChannelRepository? = null
    /**
     * Holds one slot per RSS history entry, including null where no item matched. It is refilled
     * on each rebuild and read on the IO dispatcher.
     */
    private val rssItems = Vector<RssItem?>()
    private val _items: MediatorLiveData<List<PushHistoryItem<*>>> = MediatorLiveData()
    val items: LiveData<List<PushHistoryItem<*>>>
        get() = _items
    val isEmpty: LiveData<Boolean> = _items.map {
        it.isEmpty()
    }

    init {
        _items.addSource(pushEvents) { publishItems() }
        // Read only once at construction, and a missing key means no RSS source is ever added.
        if (AppConfig.getInstance().getBoolean("RSS_IN_PUSH_HISTORY", false)) {
            val rssAdapter = PushChannelRepository(getApplication<Application>())
            _items.addSource(rssAdapter.rssItems) {
                publishItems()
            }
            this.rssAdapter = rssAdapter
        }
    }

    fun markAllMessagesRead() {
        viewModelScope.launch {
            withContext(context = Dispatchers.IO) {
                PushRepository.instance.markAllEventsAsRead()
                // Only RSS items matched during the latest rebuild are marked visited.
                RssRepository.instance.setItemsVisited(*rssItems.toTypedArray())
            }
            // Republishes the list already shown rather than waiting for the sources to emit. The
            // copies keep every field except the unread flag.
            _items.value?.also { _items.postValue(it.map { item -> PushHistoryItem(item, isNew = false) }) }
            AppEvents.INSTANCE.postEmptyEvent()
        }
    }

    private fun publishItems() {
        val combinedItems = mutableListOf<PushHistoryItem<*>>()
        // A source without a value yet adds nothing, so an early emission may contain only push or
        // only RSS entries.
        pushEvents.value?.also {
            combinedItems.addAll(buildPushItems(it))
        }
        rssAdapter?.rssItems?.value?.also {
            combinedItems.addAll(buildRssItems(it))
        }
        // Sorting uses PushHistoryItem.compareTo, which puts unread entries first and then the
        // newest.
        combinedItems.sort()
        _items.postValue(combinedItems)
    }

    private fun buildPushItems(items: List<PushEventSource>): List<PushHistoryItem<*>> {
        val modelList = mutableListOf<PushHistoryItem<*>>()
        for (source in items) {
            for (event in source.events) {
                val date = event.received
                // The summary is always built here, so the constructor never needs its date
                // fallback.
                val summary = StringUtils.getNiceDate(getApplication<Application>(), date, true, DateFormatType.NORMAL) + ", " + StringUtils.getNiceTime(
                    getApplication<Application>(),
                    date
                )
                modelList.add(
                    PushHistoryItem(
                        getApplication<Application>(), source, summary, event.message, date,
                        event.isNew, ContextCompat.getDrawable(
                            getApplication<Application>(),
                            if (source.abo is IntervalPushAbo) R.drawable.haf_ic_push_interval else R.drawable.haf_ic_connection
                        )
                    )
                )
            }
        }
        return modelList
    }

    private fun buildRssItems(channels: List<RssChannelWithEvents>): List<PushHistoryItem<*>> {
        val modelList = mutableListOf<PushHistoryItem<*>>()
        try {
            // Clearing first keeps rssItems matched to the latest rebuild only.
            rssItems.clear()
            for (events in channels) {
                val pushEventSource = RssEventSource(null, events.events)
                val channelItems = events.channelWithItems
                val channel = channelItems.channel
                // The result bounds the loop below, so it serves as the number of events stored
                // under this channel's push id.
                val events = pushEventSource.getIndex(channel.pushId)
                // This is null if there is no drawable or scaling returns null, and the icon is
                // then left out.
                val channelIcon = channel.getIconDrawable(getApplication<Application>(), R.drawable.haf_ic_rss)?.let {
                    GraphicUtils.toScaledBitmap(
                        it,
                        getApplication<Application>().resources.getDimension(R.dimen.haf_rss_history_img_bounds).toInt()
                    )?.let { bitmap -> GraphicUtils.toDrawable(bitmap, getApplication<Application>()) }
                }
                for (n in 0 until events) {
                    val date = pushEventSource.getTime(channel.pushId, n)
                    val summary = StringUtils.getNiceDate(getApplication<Application>(), date, true, DateFormatType.NORMAL) + ", " + StringUtils.getNiceTime(
                        getApplication<Application>(),
                        date
                    )
                    // Null results are also added, so each RSS history entry adds exactly one
                    // slot.
                    val rssItem = findNearestRssItem(date!!, channelItems.items).also { rssItems.add(it) }
                    modelList.add(
                        PushHistoryItem(
                            getApplication<Application>(), channel, summary, pushEventSource.getText(channel.pushId, n), date,
                            if (rssItem == null) true else !rssItem.isVisited(), channelIcon
                        )
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return modelList
    }

    private fun findNearestRssItem(date: DateTimeValue, items: List<RssItem>): RssItem? {
        // This picks the item published most recently, strictly before the event time. For
        // example, an event at 1000 ms with items at 400, 900 and 1200 gives differences 600, 100
        // and -200, so the item at 900 is picked. It returns null if none qualify.
        return items.filter { date.toEpochMillis() - it.publishDate!! > 0 }.minByOrNull { date.toEpochMillis() - it.publishDate!! }
    }
}
