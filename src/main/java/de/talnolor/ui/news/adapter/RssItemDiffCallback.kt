package de.talnolor.ui.news.adapter

import androidx.recyclerview.widget.DiffUtil
import de.talnolor.data.rss.RssItem

/**
 * An item is the same entry when channel and id match; its row is rebound when any field changed,
 * for example the read date or a loaded image.
 */
class RssItemDiffCallback : DiffUtil.ItemCallback<RssItem>() {
    override fun areItemsTheSame(oldItem: RssItem, newItem: RssItem): Boolean =
        oldItem.channelId == newItem.channelId && oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: RssItem, newItem: RssItem): Boolean = oldItem == newItem
}
