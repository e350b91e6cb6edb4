package de.talnolor.data.rss

import androidx.room.Embedded

/**
 * A channel with the number of its items not read yet, as one row of the news feed overview.
 */
data class RssChannelWithUnreadCount(
    @Embedded
    val channel: RssChannel,
    val unreadCount: Int
)
