package de.talnolor.data.rss

import androidx.lifecycle.LiveData
import de.talnolor.data.DateTimeValue
import kotlinx.coroutines.flow.Flow

/**
 * Access to the stored news feeds of [RssDatabase]: the channels (table channel), their items
 * (table item) and the push events of subscribed channels (table event). Channels are listed in
 * list position order, items newest first.
 */
interface RssDao {

    /** Every channel with its items, emitted again after each change. */
    fun observeItemSummaries(): LiveData<List<RssChannelWithItems>>

    /** Every channel with the number of its unread items, emitted again after each change. */
    fun observeChannelsWithUnreadCount(): Flow<List<RssChannelWithUnreadCount>>

    /**
     * The newest unread item of a channel that is shown automatically, or null when there is
     * none.
     */
    fun observeLatestItem(): LiveData<RssItem?>

    fun loadChannels(): List<RssChannel>

    /** Whether any channel is stored, emitted again after each change. */
    fun observeHasChannels(): Flow<Boolean>

    fun hasItems(): Boolean

    fun hasEvents(): Boolean

    suspend fun containsChannel(channelId: String): Boolean

    /** The stored visit date of the event, or null when it is unknown or not visited. */
    fun getEventVisitDate(eventId: String): DateTimeValue?

    /** The channel with its items, or null for an unknown channel. */
    fun loadChannel(channelId: String): RssChannelWithItems?

    /** The channel with its items, or null while the channel is unknown. */
    fun observeChannel(channelId: String): LiveData<RssChannelWithItems?>

    /** Every channel with its items and push events, emitted again after each change. */
    fun observeChannels(): Flow<List<RssChannelWithEvents>>

    /** The id of the channel subscribed under the push id, or null. */
    fun getChannelIdByPushId(pushId: String): String?

    /** Whether the channel is subscribed for push messages. */
    suspend fun isChannelSubscribed(channelId: String): Boolean

    /** Inserts the channel, replacing a stored one with the same id. */
    fun insertChannel(channel: RssChannel)

    /** Inserts the items, replacing stored ones with the same id. */
    fun insertItems(vararg items: RssItem)

    fun deleteItems(vararg items: RssItem)

    /** Deletes the channels whose id is not given, with their items and events. */
    fun deleteChannelsExcept(channelIds: List<String>)

    fun setItemReadDate(itemId: String, readDate: Long)

    /** Marks every item of the channel read at [readDate] (or at its publish date, if later). */
    fun markChannelRead(channelId: String, readDate: Long)

    fun setChannelImage(channelId: String, data: ByteArray?)

    fun setItemImage(itemId: String, data: ByteArray?)

    /** Sets the channel's push id; an empty id also ends the subscription. */
    fun setPushId(channelId: String, pushId: String)

    /** Ends the push subscriptions of all channels. */
    fun clearPushIds()

    /** Inserts the events, replacing stored ones with the same id. */
    fun insertEvents(vararg events: RssEvent)

    fun deleteEvents(channelId: String)

    fun clearEvents()
}
