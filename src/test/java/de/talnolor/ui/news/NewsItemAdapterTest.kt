/*
 * Checks that NewsItemAdapter orders submitted RSS items by publishDate, newest first, whatever
 * order they come in.
 */
package de.talnolor.ui.news

import de.talnolor.data.rss.RssItem
import de.talnolor.ui.news.adapter.NewsItemAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewsItemAdapterTest {

    @Test
    fun newestItemsComeFirst() {
        // Passes a null first argument and a click handler that does nothing.
        val adapter = NewsItemAdapter(null) {}
        val old = RssItem(id = "1", title = "old", publishDate = 1_000)
        val new = RssItem(id = "2", title = "new", publishDate = 3_000)
        val middle = RssItem(id = "3", title = "middle", publishDate = 2_000)

        adapter.submitList(listOf(old, new, middle))

        // Dates 3000, 2000 and 1000 give new, middle, old, and currentList is read right after
        // submitList.
        assertEquals(listOf(new, middle, old), adapter.currentList)
    }
}
