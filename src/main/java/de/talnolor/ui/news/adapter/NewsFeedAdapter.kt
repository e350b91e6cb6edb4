/*
 * Shows RSS channels with their unread counts in a RecyclerView. ListAdapter diffs each submitted
 * list with RssChannelDiffCallback, onCreateViewHolder builds a full-width NewsFeedView for each
 * row, and each holder binds one channel with its count. Tapping a row records a tracking event
 * and navigates to that channel's feed screen, while the optional push listener is handed to each
 * view when it is created.
 */
package de.talnolor.ui.news.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.ViewNavigation
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssChannelWithUnreadCount
import de.talnolor.tracking.Webbug
import de.talnolor.ui.news.screen.NewsFeedScreen
import de.talnolor.ui.news.view.NewsFeedView
import de.talnolor.utils.Bindable

class NewsFeedAdapter(
        private val talnolorViewNavigation: ViewNavigation,
        private val channelClickListener: ((RssChannel, String?) -> Unit)?
) : ListAdapter<RssChannelWithUnreadCount, NewsFeedAdapter.NewsFeedViewHolder>(RssChannelDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsFeedViewHolder {
        val view = NewsFeedView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundResource(R.drawable.haf_selectable_item_background)
            // Set at creation rather than in bind, so the same listener serves whatever channel
            // the view later shows.
            pushClickListener = channelClickListener
        }
        return NewsFeedViewHolder(view, talnolorViewNavigation)
    }

    override fun onBindViewHolder(holder: NewsFeedViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class NewsFeedViewHolder(
            private val newsFeedView: NewsFeedView,
            private val talnolorViewNavigation: ViewNavigation
    ) : RecyclerView.ViewHolder(newsFeedView), Bindable<RssChannelWithUnreadCount> {

        init {
            // Registered once in init, not in bind; the handler reads the view's current channel
            // when clicked, so it follows every rebinding of the recycled view.
            newsFeedView.setOnClickListener { onFeedClicked(it) }
            newsFeedView.setPushTrackingKey("newsfeed-overview-push-pressed")
        }

        override fun bind(content: RssChannelWithUnreadCount) {
            newsFeedView.setChannel(content.channel, content.unreadCount)
        }

        private fun onFeedClicked(view: View) {
            val channel = newsFeedView.channel
            // A click before any channel is set, or on a channel whose id is null, does nothing:
            // no tracking and no navigation.
            channel?.id?.let { id ->
                Webbug.trackEvent("newsfeed-overview-feed-selected", Webbug.Param("feed", id))
                talnolorViewNavigation.navigateTo(NewsFeedScreen.newInstanceForChannelId(id), 7)
            }
        }
    }
}
