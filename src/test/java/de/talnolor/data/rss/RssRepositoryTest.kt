/*
 * Runs RssRepository on an in-memory Room database. It checks unread counts as items and channels
 * are visited, the replacement of the channel list, push id lookup, and parsing of channel lists
 * from JSON or XML.
 */
package de.talnolor.data.rss

import androidx.room.Room
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RssRepositoryTest {
    /**
     * The query executor runs inline, so flows and DAO calls answer on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RssDatabase::class.java)
        .allowMainThreadQueries()
        .setQueryExecutor { it.run() }
        .build()
    private val repository = RssRepository(db.getRssDao())

    @After
    fun close() = db.close()

    /**
     * Maps each channel id to its unread count, taken from the first value the feeds flow emits.
     */
    private fun unreadCounts() = runBlocking {
        repository.feedsFlow.first().associate { it.channel.id to it.unreadCount }
    }

    @Test
    fun visitedItemsAndChannelsCountAsRead() = runBlocking {
        val news = RssChannel(id = "news", name = "News", url = "https://example.org/news.xml", pushId = "p1")
        repository.saveFeed(RssChannelWithItems(news, listOf(
            RssItem(id = "a", channelId = "news", title = "A", publishDate = 1000),
            RssItem(id = "b", channelId = "news", title = "B", publishDate = 2000))))
        // A channel saved with no items counts as 0 unread.
        repository.saveFeed(RssChannelWithItems(RssChannel(id = "old", url = "https://example.org/old.xml")))
        assertEquals(mapOf("news" to 2, "old" to 0), unreadCounts())

        // Marking item b visited lowers the news channel from 2 to 1. Visiting the channel then
        // clears the rest.
        repository.setItemsVisited(RssItem(id = "b", channelId = "news", publishDate = 2000))
        assertEquals(1, unreadCounts()["news"])
        repository.setChannelVisited(news)
        assertEquals(0, unreadCounts()["news"])
        assertEquals("news", repository.getChannelIdByPushId("p1"))

        // A new channel list drops the channels that are no longer in it.
        repository.saveChannels(listOf(news))
        // The "old" channel is gone because it was not in the new list.
        assertEquals(listOf("news"), repository.channels.map { it.id })
        // Clearing push data removes the push id link, so the lookup returns null.
        repository.clearPush()
        assertNull(repository.getChannelIdByPushId("p1"))
    }

    @Test
    fun channelListFallsBackToXml() {
        val context = RuntimeEnvironment.getApplication()
        // In the JSON form, "title" becomes the name and "isAutoDisplay" becomes automaticDisplay.
        val json = """{"channels":[{"url":"https://example.org/a.xml","title":"A","isAutoDisplay":true}]}"""
        val fromJson = repository.parseChannels(context, json.toByteArray())!!.single()
        assertEquals("A", fromJson.name)
        assertEquals(true, fromJson.automaticDisplay)

        // Bytes that are not JSON are read as XML: the id attribute becomes the id and "link"
        // becomes the url.
        val xml = """<channels><newschannel id="b" link="https://example.org/b.xml" display="false"/></channels>"""
        val fromXml = repository.parseChannels(context, xml.toByteArray())!!.single()
        assertEquals("b", fromXml.id)
        assertEquals("https://example.org/b.xml", fromXml.url)
    }
}
