/*
 * Binds news items to the news item layout and checks the shown title. It also checks that the
 * link row appears only for an item with a non-empty link.
 */
package de.talnolor.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.data.rss.RssItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NewsItemBindingTest {

    @Test
    fun linkRowShowsOnlyForItemsWithALink() {
        val binding = HafScreenNewsItemBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))
        val root = binding.root as ViewGroup
        // Views are found by position: child 0 holds the title block and child 1 the link row.
        // Reordering the layout breaks these casts.
        val linkRow = root.getChildAt(1) as ViewGroup

        // An empty link counts as no link, so the row is gone.
        binding.setModel(RssItem(title = "Works on line 4", link = ""))
        binding.executePendingBindings()
        assertEquals("Works on line 4", ((root.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.toString())
        assertEquals(View.GONE, linkRow.visibility)

        // Rebinding the same binding with a link must show the row again, so its visibility is set
        // both ways on each bind.
        binding.setModel(RssItem(title = "Works on line 4", link = "https://example.org/news/4"))
        binding.executePendingBindings()
        assertEquals(View.VISIBLE, linkRow.visibility)
        assertTrue((linkRow.getChildAt(0) as TextView).text.toString().contains("Read the full article"))
    }
}
