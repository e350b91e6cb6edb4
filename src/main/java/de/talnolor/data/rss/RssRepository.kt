/*
 * Keeps RSS channels, their items and push events in a local database through RssDao, and
 * refreshes them over HTTP. A refresh goes through refreshRss and downloadRssFeeds: the channel
 * list comes either from ConfigStore or from a configured list URL, each channel is downloaded by
 * update, and the results are written under the mutex before a Finished result is posted. Progress
 * and errors are posted as RssUpdateResult events on a LiveData. The mutex serializes database
 * writes for read dates, push ids, events, channel merges and images. The companion's instance
 * must be set by init before any use, because reading an unset lateinit property throws.
 */
package de.talnolor.data.rss

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.DateTimeValue
import de.talnolor.data.PushEvents
import de.talnolor.data.TextResources
import de.talnolor.data.hci.ConfigStore
import de.talnolor.data.request.information.InformationRequestOptions
import de.talnolor.main.XmlStreamParser
import de.talnolor.net.TalnolorServerInfoRequest
import de.talnolor.net.HttpClientHolder
import de.talnolor.net.HttpClientHolder.CacheBehaviour
import de.talnolor.net.UrlBuilder
import de.talnolor.ui.utils.BitmapUtils
import de.talnolor.utils.hciVersionCode
import de.talnolor.utils.EncryptionUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.get
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.IOException

class RssRepository(private val rssDao: RssDao) {
    /**
     * refreshRss passes each refresh to this runner through joinPreviousOrRun instead of calling
     * downloadRssFeeds directly.
     */
    private val refreshRunner = ControlledRunner<Unit>()
    /**
     * saveFeed, saveChannels and saveItemsList take no lock themselves; inside this class they are
     * only called while this mutex is held.
     */
    private val mutex = Mutex()
    /**
     * Written only through postEvent, including from coroutines on Dispatchers.IO; observers read
     * it through events.
     */
    private val mutableEvents = MutableLiveData<Event<RssUpdateResult>>()

    val events: LiveData<Event<RssUpdateResult>> = mutableEvents
    val feeds get() = rssDao.observeItemSummaries()
    val feedsFlow get() = rssDao.observeChannelsWithUnreadCount()
    val latestItem get() = rssDao.observeLatestItem()
    val channels get() = rssDao.loadChannels()

    fun observeLoading() = rssDao.observeHasChannels()

    fun hasChannels() = rssDao.hasItems()

    fun hasEvents() = rssDao.hasEvents()

    suspend fun containsChannel(channelId: String): Boolean = rssDao.containsChannel(channelId)

    suspend fun isChannelSubscribed(channelId: String): Boolean = rssDao.isChannelSubscribed(channelId)

    /**
     * The visit date is looked up by the derived key, so storing an event again keeps its recorded
     * visit; the title parameter ends up as channelId, and storeEvents passes the channel id
     * there.
     */
    fun createEvent(events: PushEvents, id: String, title: String, index: Int): RssEvent {
        val text = events.getEventMessage(id, index)
        // The key is derived from the text alone, so two identical texts share one key and one
        // stored visit date.
        val key = EncryptionUtils.md5(text)!!

        return RssEvent(
            id = key,
            message = text!!,
            receivedDate = DateTimeValue(events.getEventReceived(id, index).timeInMillis),
            relevantDate = DateTimeValue(events.getRelevantDate(id, index).timeInMillis),
            visitDate = rssDao.getEventVisitDate(key),
            pushId = id,
            channelId = title
        )
    }

    /**
     * Both parse attempts fill the same list; if both throw or report invalid data, an error event
     * is posted and null is returned, while a successful parse of no channels returns an empty
     * list.
     */
    fun parseChannels(context: Context, data: ByteArray): List<RssChannel>? {
        val channels = ArrayList<RssChannel>()
        try {
            val handler = RssChannelParser(channels)
            handler.parseChannels(data)

            if (handler.isInvalid) {
                // Throwing here sends an invalid parse into the same fallback path as a parse
                // exception.
                throw Exception()
            }
        } catch (e: Exception) {
            // Fall back to the XML channel list format
            try {
                val handler = RssChannelCommandHandler(channels)
                XmlStreamParser(handler).parse(data)

                if (handler.isInvalid) {
                    throw Exception()
                }
            } catch (e: Exception) {
                mutableEvents.postEvent(
                    RssUpdateResult.Error(
                        context.getString(R.string.haf_error_rss_parse_error),
                        autoHide = true
                    )
                )
                return null
            }
        }

        return channels
    }

    suspend fun refreshRss(context: Context) = refreshRunner.joinPreviousOrRun {
        downloadRssFeeds(context)
    }

    fun refreshRssInScope(lifecycleOwner: LifecycleOwner?, context: Context) {
        // A lifecycle scope cancels the refresh with its owner; without an owner, GlobalScope lets
        // it run until it finishes.
        val scope = lifecycleOwner?.lifecycleScope ?: GlobalScope

        scope.launch {
            refreshRss(context)
        }
    }

    suspend fun refreshSingleRssChannel(context: Context, channel: RssChannel):
            RssChannelWithItems? {
        // A failed download returns null before the mutex is taken, so nothing is written.
        val result = update(context, channel) ?: return null

        mutex.withLock {
            val previousVersion = rssDao.loadChannel(channel.id)
            // Only an already stored channel is written: the old and new item rows are all
            // deleted, then the merged channel and the new items are inserted, so old items
            // missing from the fresh feed disappear; an unknown channel is returned but not saved.
            if (previousVersion != null) {
                result.mergeFrom(previousVersion)
                saveItemsList(previousVersion.items + result.items)
                saveFeed(result)
            }
        }

        return result
    }

    fun saveFeed(feed: RssChannelWithItems) {
        rssDao.insertChannel(feed.channel)
        rssDao.insertItems(*feed.items.toTypedArray())
    }

    suspend fun setChannelVisited(channel: RssChannel) {
        mutex.withLock {
            // The current time in milliseconds is stored as the channel's read time.
            rssDao.markChannelRead(channel.id, System.currentTimeMillis())
        }
    }

    suspend fun setItemsVisited(vararg items: RssItem?) {
        mutex.withLock {
            items.filterNotNull().forEach {
                item ->
                val readDate = System.currentTimeMillis().coerceAtLeast(item.publishDate)
                item.readDate = readDate
                rssDao.setItemReadDate(item.id, readDate)
            }
        }
    }

    suspend fun storeEvents(events: PushEvents) {
        mutex.withLock {
            // Only channels whose push id is among these subscription ids contribute; the sequence
            // builds one event per index for that push id.
            val subscriptionIds = events.subscriptionIds
            rssDao
                .loadChannels()
                .filter {
                    // Channels whose push id has no events produce no events.
                    it.pushId in subscriptionIds
                }
                .flatMap { channel ->
                    sequence {
                        val pushId = channel.pushId
                        for (index in 0 until events.getEventCount(pushId)) {
                            yield(createEvent(events, pushId, channel.id, index))
                        }
                    }
                }
                .let {
                    // All collected events go to the DAO in a single insert call.
                    rssDao.insertEvents(*it.toTypedArray())
                }
        }
    }

    /**
     * Stores the feed events of the subscription results (PushSync): for each channel whose push id
     * has events, one event per message, keyed like createEvent.
     */
    suspend fun storeEvents(events: TextResources) {
        mutex.withLock {
            // Here names act as the subscription ids and getIndex as the event count per push id.
            val subscriptionIds = events.names
            rssDao.loadChannels()
                .filter { it.pushId in subscriptionIds }
                .flatMap { channel ->
                    val pushId = channel.pushId
                    (0 until events.getIndex(pushId)).map { index ->
                        val text = events.getText(pushId, index)!!
                        val key = EncryptionUtils.md5(text)!!
                        RssEvent(
                            id = key,
                            message = text,
                            receivedDate = events.getTime(pushId, index),
                            relevantDate = events.getDate(pushId, index),
                            visitDate = rssDao.getEventVisitDate(key),
                            pushId = pushId,
                            channelId = channel.id
                        )
                    }
                }
                .let { rssDao.insertEvents(*it.toTypedArray()) }
        }
    }

    /**
     * The body is read fully as bytes and parsed against the current time; the icon download is
     * started first, in the background, so it runs even if parsing fails.
     */
    private suspend fun update(context: Context, channel: RssChannel): RssChannelWithItems? {
        try {
            val response = HttpClientHolder.getClient().get(
                UrlBuilder.localizeUrl(context, channel.url)
            )

            val buffer = response.body<ByteArray>()
            fetchChannelIcon(context, channel)
            return RssChannelWithItems.fromBytes(channel, buffer, DateTimeValue())
        } catch (e: Exception) {
            // A channel that cannot be downloaded or parsed yields no result
        }

        return null
    }

    suspend fun setPushId(channelId: String, pushId: String) {
        mutex.withLock {
            rssDao.setPushId(channelId, pushId)
            // An empty push id also deletes every stored event of that channel.
            if (pushId.isEmpty()) {
                rssDao.deleteEvents(channelId)
            }
        }
    }

    /**
     * Push ids and events are cleared together under one lock, so no other locked write runs
     * between them.
     */
    suspend fun clearPush() = mutex.withLock {
        rssDao.clearPushIds()
        rssDao.clearEvents()
    }

    fun saveChannels(channels: List<RssChannel>) {
        // Only deletes stored channels whose id is not in the list; the channels themselves are
        // inserted later by saveFeed.
        val ids = ArrayList<String>(channels.map(RssChannel::id))
        rssDao.deleteChannelsExcept(ids)
    }

    /**
     * Despite its name, this deletes the given items from the database.
     */
    fun saveItemsList(itemsToDelete: List<RssItem>) {
        rssDao.deleteItems(*itemsToDelete.toTypedArray())
    }

    private suspend fun downloadRssFeeds(context: Context) {
        // The version selects the channel-list source: 1.7 reads the list from ConfigStore, 1.5
        // downloads it from the configured JSON URL.
        val channels = if (hciVersionCode >= 1.66)
            downloadRssFeedsFromHci(context)
        else
            downloadRssFeedsFromJson(context)

        // A null list means the source already posted an error; an empty list returns without
        // posting Finished.
        if (channels.isNullOrEmpty()) {
            return
        }

        val feeds = ArrayList<RssChannelWithItems>()

        // Channels are downloaded one after another, and any channel whose update fails is left
        // out of feeds.
        channels.forEach { channel ->
            update(context, channel)?.let {
                feeds.add(it)
            }
        }

        // Stale channels are pruned first, then each downloaded feed is inserted, all in one
        // locked block on the IO dispatcher.
        withContext(Dispatchers.IO) {
            mutex.withLock {
                saveChannels(channels)

                feeds.forEach {
                    saveFeed(it)
                }
            }
        }

        // Finished carries only the feeds that downloaded and parsed.
        mutableEvents.postEvent(RssUpdateResult.Finished(feeds))
    }

    private suspend fun downloadRssFeedsFromHci(context: Context): List<RssChannel>? {
        mutableEvents.postEvent(RssUpdateResult.InProgress)

        // Request the server info; failures other than cancellation are ignored
        val options = InformationRequestOptions().apply {
            isIncludeFootpaths = true
        }
        try {
            // The result is not used here and its failure does not stop the method; ConfigStore is
            // read afterwards in every case.
            TalnolorServerInfoRequest.getServerInfo(context, options)
        }
        catch (exception: Throwable) {
            // Cancellation is rethrown so a cancelled refresh stops instead of continuing to the
            // channel lookup.
            if (exception is CancellationException) {
                throw exception
            }
        }

        val rssChannels = ConfigStore.loadRssChannels(context)
        // An error is posted for a null or empty list, but the value is still returned for
        // downloadRssFeeds to check.
        if (rssChannels.isNullOrEmpty()) {
            mutableEvents.postEvent(
                RssUpdateResult.Error(
                    context.getString(R.string.haf_no_result),
                    autoHide = true
                )
            )
        }

        return rssChannels
    }


    private suspend fun downloadRssFeedsFromJson(context: Context): List<RssChannel>? {
        mutableEvents.postEvent(RssUpdateResult.InProgress)

        // The configured URL is localized when present; a missing key leaves channelsUrl null.
        val channelsUrl = MainConfig.getInstance().getString("RSS_CHANNEL_LIST_URL")
            ?.let { UrlBuilder.localizeUrl(context, it) }

        if (channelsUrl.isNullOrEmpty()) {
            mutableEvents.postEvent(
                RssUpdateResult.Error(
                    context.getString(R.string.haf_error_rss_no_url),
                    autoHide = true
                )
            )
            return null
        }

        try {
            val request = HttpClientHolder.getClient().get(channelsUrl)

            // The body is read as a ByteArray, the type parseChannels expects.
            return parseChannels(context, request.body())
        } catch (e: Exception) {
            // Only HTTP response errors and I/O errors become error events with null; any other
            // exception reaches the caller of refreshRss.
            when (e) {
                is ResponseException, is IOException -> {
                    val errorText = ErrorMessageFormatter.formatErrorForOutput(context, e)
                    mutableEvents.postEvent(RssUpdateResult.Error(errorText, autoHide = true))
                    return null
                }
                else -> throw e
            }
        }
    }

    private suspend fun downloadRssImage(image: RssImage?, context: Context): ByteArray? {
        if (image == null) return null

        // externalUrl is preferred over url; with neither, no download is attempted.
        val imageUrl = image.externalUrl ?: image.url ?: return null
        val maxWidth = context.resources
            .getDimensionPixelSize(R.dimen.haf_rss_image_max_download_width)
        val maxHeight = context.resources
            .getDimensionPixelSize(R.dimen.haf_rss_image_max_download_height)

        // The bitmap is downloaded within the dimension limits; a failed download gives null
        // instead of throwing.
        return BitmapUtils
            .downloadBitmap(imageUrl, CacheBehaviour.ENABLED, maxWidth, maxHeight)
            .getOrNull()
            ?.let { GraphicUtils.toByteArray(it) }
    }

    private fun fetchChannelIcon(context: Context, channel: RssChannel) {
        // Fire-and-forget on GlobalScope; the lock is held for the whole download, so image
        // fetches run one at a time with the other locked writes.
        GlobalScope.launch(Dispatchers.IO) {
            mutex.withLock {
                val id = channel.id
                val databaseImage = downloadRssImage(channel.icon, context)
                // A missing image or failed download writes null as the channel image.
                rssDao.setChannelImage(id, databaseImage)
            }
        }
    }

    fun fetchRssItemImage(context: Context, item: RssItem) {
        GlobalScope.launch(Dispatchers.IO) {
            mutex.withLock {
                val id = item.id
                val databaseImage = downloadRssImage(item.image, context)
                // A missing image or failed download writes null as the item image.
                rssDao.setItemImage(id, databaseImage)
            }
        }
    }

    fun observeChannel(channelId: String) = rssDao.observeChannel(channelId)

    fun getChannelIdByPushId(pushId: String) = rssDao.getChannelIdByPushId(pushId)

    fun observeChannels() = rssDao.observeChannels()

    companion object {
        // Volatile makes an instance set by init on one thread visible to readers on other
        // threads.
        @Volatile
        lateinit var instance: RssRepository
            @JvmStatic get

        fun init(context: Context) {
            synchronized(this) {
                instance = RssRepository(RssDatabase.getDatabase(context).getRssDao())
            }
        }

        // The block runs with the repository as receiver on the IO dispatcher, so DAO calls inside
        // it stay off the caller's thread.
        suspend fun <T> withInstance(block: suspend RssRepository.() -> T): T {
            return withContext(Dispatchers.IO) {
                instance.block()
            }
        }
    }
}
