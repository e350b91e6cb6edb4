/*
 * Displays one RSS item in full, either as a fragment or inside a dialog, and both are filled by
 * the same bindViews extension on the inflated news item layout. The fragment receives the item as
 * a serialized argument from newInstance, marks it visited and binds it once its view exists. The
 * dialog marks the item visited only when OK is pressed and cannot be cancelled. Marking visited
 * runs in GlobalScope, so it is not tied to either lifecycle.
 */
package de.talnolor.ui.news.screen

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem
import de.talnolor.data.rss.RssRepository
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.tracking.Webbug
import de.talnolor.utils.WebContentUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import de.talnolor.utils.fromHtml

class NewsFeedItemScreen : TalnolorViewFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        enableDefaultMenuActions()
        return inflateView(inflater, container)
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "newsfeed-item")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key must match the one written in newInstance; if the argument is missing, the null
        // fails the cast and throws.
        val item = requireArguments().get("NewsFeedItemScreen.EXTRA_ITEM_ID") as RssItem
        setItemVisited(item)
        view.bindViews(item)
    }

    companion object {

        @JvmStatic
        fun newInstance(title: String, item: RssItem): TalnolorViewFragment {
            val screen = NewsFeedItemScreen()
            screen.arguments = Bundle().apply {
                putSerializable("NewsFeedItemScreen.EXTRA_ITEM_ID", item)
            }
            screen.setTitle(title)
            return screen
        }

        private fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
            return inflater.inflate(R.layout.haf_screen_news_item, container, false)
        }

        fun View.bindViews(item: RssItem) {
            // Each view is looked up as nullable and skipped if absent, so a layout lacking one of
            // these ids still binds the rest.
            findViewById<TextView?>(R.id.news_item_title)?.text = fromHtml(item.title).toString()
            findViewById<TextView?>(R.id.news_item_published)?.apply {
                text = item.formatPublishDate(context)
            }
            findViewById<WebView?>(R.id.news_item_description)?.apply {
                // The HTML is loaded as is in UTF-8, without any URL decoding.
                loadDataWithBaseURL(null, item.getDescriptionAsHtml(context), "text/html", "UTF-8", null)
            }
            findViewById<ViewGroup?>(R.id.news_item_link_container)?.apply {
                // An empty link hides the whole container, so the link text set below is filled in
                // but not shown.
                if (item.link.isNotEmpty()) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
            findViewById<TextView?>(R.id.news_item_link)?.apply {
                val text = context.resources.getString(R.string.haf_news_link, item.link)
                WebContentUtils.setHtmlText(this, text, "newsfeed-item-link-pressed")
            }
        }

        private fun setItemVisited(item: RssItem) {
            // Launched in GlobalScope so the write can finish even after the fragment or dialog
            // has gone.
            GlobalScope.launch {
                RssRepository.instance.setItemsVisited(item)
            }
        }

        fun showOkDialog(context: Context, item: RssItem) {
            val builder = AlertDialog.Builder(context)
            val inflater = LayoutInflater.from(context)
            val view = inflateView(inflater, null)
            view.bindViews(item)
            builder.setView(view)
                    .setPositiveButton(R.string.haf_ok) { _, _ -> setItemVisited(item) }
                    .setCancelable(false)
                    .create()
                    .show()
        }
    }
}
