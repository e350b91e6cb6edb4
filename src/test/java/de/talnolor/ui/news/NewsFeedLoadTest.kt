/*
 * Runs AbstractNewsFeed.load against a provider that answers from another thread, first with items
 * and then with an error. It checks that the adapter receives the items, that loading ends, and
 * that the shared callback sees completion and then the error.
 */
package de.talnolor.ui.news

import android.view.View
import android.view.ViewGroup
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.rss.AbstractRssProvider
import de.talnolor.ui.news.adapter.AbstractNewsFeedAdapter
import de.talnolor.ui.news.viewmodel.AbstractNewsFeed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NewsFeedLoadTest {
    /**
     * Adapter whose count is the size of its data, or 0 while no data is set.
     */
    private class Items : AbstractNewsFeedAdapter<List<String>>() {
        override fun getCount() = data?.size ?: 0
        override fun createView(position: Int): View = View(RuntimeEnvironment.getApplication())
    }

    /** Answers from its own thread, as the RSS providers do: with the items, or with an error. */
    private class Provider(private val answer: List<String>?) : AbstractRssProvider<List<String>>() {
        /**
         * The worker thread is joined, so the callback has run before sync returns true.
         */
        override fun sync(t: List<String>?, callback: UpdateCallback<List<String>>): Boolean {
            Thread { if (answer != null) callback.onFinish(answer) else callback.onError("offline") }.apply { start(); join() }
            return true
        }
    }

    /**
     * Feed with no behaviour of its own; it exists only because the base class is abstract.
     */
    private class Feed(adapter: Items, provider: Provider) : AbstractNewsFeed<List<String>>(adapter, provider)

    @Test
    fun aSyncResultFillsTheFeedAndAnErrorReachesTheCaller() {
        val events = mutableListOf<String>()
        val callback = object : LoadDataCallback {
            override fun onLoadingError(errorInfo: ErrorInfo) { events += "error" }
            override fun onLoadingComplete() { events += "complete" }
        }

        val items = Items()
        val feed = Feed(items, Provider(listOf("a", "b")))
        feed.load(callback)
        /**
         * Drains anything the feed posted to the main looper before the results are checked.
         */
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("a", "b"), items.data)
        assertFalse(feed.isLoading)
        assertFalse(feed.isEmptyResult)

        /**
         * A null answer makes the provider report the error "offline".
         */
        val failing = Feed(Items(), Provider(null))
        failing.load(callback)
        ShadowLooper.idleMainLooper()
        assertFalse(failing.isLoading)
        /**
         * Both feeds share one callback, so the list holds the first feed's completion followed by
         * the second feed's error.
         */
        assertEquals(listOf("complete", "error"), events)
    }
}
