package de.talnolor.ui.news

import android.net.Uri
import android.view.LayoutInflater
import android.webkit.WebView
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem
import de.talnolor.ui.news.screen.NewsFeedItemScreen
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsFeedItemScreenTest {

    @Test
    fun descriptionIsShownAsWritten() {
        val view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.haf_screen_news_item, null)
        val item = RssItem(
            title = "Works on line 4",
            description = "Line #4 is closed. <a href=\"https://example.org/detour?lines=S%26U\">S&amp;U detours</a>"
        )

        with(NewsFeedItemScreen) { view.bindViews(item) }

        val page = shownPage(view.findViewById(R.id.news_item_description))
        assertTrue(page, page.contains("Line #4 is closed."))
        assertTrue(page, page.contains("href=\"https://example.org/detour?lines=S%26U\""))
    }

    /**
     * The page that the web view shows: data handed to loadData is read as a data URL (its
     * percent escapes decoded, a '#' starting the fragment); loadDataWithBaseURL's data as it is.
     */
    private fun shownPage(webView: WebView): String {
        val shadow = shadowOf(webView)
        shadow.lastLoadDataWithBaseURL?.let { return it.data }
        return Uri.decode(shadow.lastLoadData.data.substringBefore('#'))
    }
}
