package de.talnolor.ui.news.adapter

import androidx.recyclerview.widget.DiffUtil
import de.talnolor.data.rss.RssChannelWithUnreadCount

/**
 * A row is the same feed when the channel id matches; it is rebound when the channel or its unread
 * count changed.
 */
class RssChannelDiffCallback : DiffUtil.ItemCallback<RssChannelWithUnreadCount>() {
    override fun areItemsTheSame(oldItem: RssChannelWithUnreadCount, newItem: RssChannelWithUnreadCount): Boolean =
        oldItem.channel.id == newItem.channel.id

    override fun areContentsTheSame(oldItem: RssChannelWithUnreadCount, newItem: RssChannelWithUnreadCount): Boolean =
        oldItem == newItem
}
