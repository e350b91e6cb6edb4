package de.talnolor.data.rss

import androidx.room.Embedded
import androidx.room.Relation
import de.talnolor.data.DateTimeValue
import de.talnolor.main.XmlStreamParser

/**
 * An RSS channel with its items, as stored (Room relation item.channelId = channel id) or as read
 * from the channel's feed.
 */
data class RssChannelWithItems @JvmOverloads constructor(
    @Embedded
    val channel: RssChannel,
    @Relation(parentColumn = "id", entityColumn = "channelId")
    var items: List<RssItem> = emptyList()
) {
    /**
     * Takes over what the user did with the stored version of this channel: items already read
     * stay read.
     */
    fun mergeFrom(previous: RssChannelWithItems) {
        val readDates = previous.items.filter { it.readDate != null }.associate { it.id to it.readDate }
        items.forEach { item ->
            if (item.readDate == null) {
                item.readDate = readDates[item.id]
            }
        }
    }

    /** Number of items not read yet (see RssItem.isVisited), the channel's unread badge. */
    fun countUnvisited(): Int = items.count { !it.isVisited() }

    companion object {
        /**
         * Parses an RSS document into the items of [channel] (and its name, description, link and
         * date). With a [reference] time, items not valid at that time are left out.
         */
        @JvmStatic
        fun fromBytes(channel: RssChannel, bytes: ByteArray, reference: DateTimeValue?): RssChannelWithItems {
            val result = RssChannelWithItems(channel)
            XmlStreamParser(RssChannelParser2(reference, result)).parse(bytes)
            return result
        }
    }
}
