/*
 * Reads and writes the news feed tables with raw SQL through a RoomDatabase, turning cursor rows
 * into RssChannel, RssItem and RssEvent and turning those back into ContentValues. Observed
 * queries wrap a Callable in Room's invalidation tracking, so LiveData and Flow results run again
 * whenever one of the listed tables changes. Every write goes through write, which runs it in a
 * transaction on the writable database. The private cursor readers and toValues builders share the
 * column names, so both must follow the CREATE statements of RssDatabase_Impl.
 */
package de.talnolor.data.rss

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.LiveData
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import de.talnolor.data.DateTimeValue
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * The Room implementation of [RssDao] over the tables that [RssDatabase_Impl] creates. Images are
 * stored in the columns image_url, image_externalUrl and image_data, dates as epoch milliseconds.
 */
class RssDaoImpl(private val database: RoomDatabase) : RssDao {

    /**
     * The true flag runs the Callable in a transaction, so the channel query and the per-channel
     * item queries of channelsWithItems all see the same state of the database.
     */
    override fun observeItemSummaries(): LiveData<List<RssChannelWithItems>> =
        database.invalidationTracker.createLiveData(arrayOf(CHANNEL, ITEM), true, Callable { channelsWithItems() })

    /**
     * An item counts as unread when it has no read date or was read before its current publish
     * date. For example, an item read at 1000 and later stored with publishDate 2000 counts again,
     * because 1000 < 2000.
     */
    override fun observeChannelsWithUnreadCount(): Flow<List<RssChannelWithUnreadCount>> =
        CoroutinesRoom.createFlow(database, false, arrayOf(CHANNEL, ITEM), Callable {
            database.query(
                "SELECT channel.*, (SELECT COUNT(*) FROM item WHERE item.channelId = channel.id" +
                    " AND (item.readDate IS NULL OR item.readDate < item.publishDate)) AS unreadCount" +
                    " FROM channel ORDER BY listPosition", null
            ).use { cursor ->
                cursor.all { RssChannelWithUnreadCount(toChannel(), getInt(getColumnIndexOrThrow("unreadCount"))) }
            }
        })

    /**
     * Uses the same unread rule as the counts above and skips channels whose automaticDisplay is
     * 0. LIMIT 1 after the DESC sort keeps only the newest matching item.
     */
    override fun observeLatestItem(): LiveData<RssItem?> =
        database.invalidationTracker.createLiveData(arrayOf(CHANNEL, ITEM), false, Callable {
            database.query(
                "SELECT item.* FROM item JOIN channel ON item.channelId = channel.id" +
                    " WHERE channel.automaticDisplay != 0 AND (item.readDate IS NULL OR item.readDate < item.publishDate)" +
                    " ORDER BY item.publishDate DESC LIMIT 1", null
            ).use { cursor -> if (cursor.moveToFirst()) cursor.toItem() else null }
        })

    override fun loadChannels(): List<RssChannel> =
        database.query("SELECT * FROM channel ORDER BY listPosition", null).use { cursor -> cursor.all { toChannel() } }

    override fun observeHasChannels(): Flow<Boolean> =
        CoroutinesRoom.createFlow(database, false, arrayOf(CHANNEL), Callable { exists("SELECT 1 FROM channel") })

    override fun hasItems(): Boolean = exists("SELECT 1 FROM item")

    override fun hasEvents(): Boolean = exists("SELECT 1 FROM event")

    /**
     * Suspends while Room runs the EXISTS check through CoroutinesRoom.execute, outside a
     * transaction.
     */
    override suspend fun containsChannel(channelId: String): Boolean =
        CoroutinesRoom.execute(database, false, Callable { exists("SELECT 1 FROM channel WHERE id = ?", channelId) })

    /**
     * Returns null both when no event row matches and when the matching row has a NULL visitDate.
     */
    override fun getEventVisitDate(eventId: String): DateTimeValue? =
        database.query("SELECT visitDate FROM event WHERE id = ?", arrayOf(eventId)).use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) DateTimeValue(cursor.getLong(0)) else null
        }

    override fun loadChannel(channelId: String): RssChannelWithItems? = channelWithItems(channelId)

    override fun observeChannel(channelId: String): LiveData<RssChannelWithItems?> =
        database.invalidationTracker.createLiveData(arrayOf(CHANNEL, ITEM), true, Callable { channelWithItems(channelId) })

    /**
     * Runs one extra event query per channel, with the newest received event first. EVENT is in
     * the table list, so changes to events also cause a new emission.
     */
    override fun observeChannels(): Flow<List<RssChannelWithEvents>> =
        CoroutinesRoom.createFlow(database, true, arrayOf(CHANNEL, ITEM, EVENT), Callable {
            channelsWithItems().map { channel ->
                val events = database.query(
                    "SELECT * FROM event WHERE channelId = ? ORDER BY receivedDate DESC", arrayOf(channel.channel.id)
                ).use { cursor -> cursor.all { toEvent() } }
                RssChannelWithEvents(channel, events)
            }
        })

    /**
     * Because of LIMIT 1, when several channels share the push id, only one of them is returned.
     */
    override fun getChannelIdByPushId(pushId: String): String? =
        database.query("SELECT id FROM channel WHERE pushId = ? LIMIT 1", arrayOf(pushId)).use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }

    override suspend fun isChannelSubscribed(channelId: String): Boolean =
        CoroutinesRoom.execute(database, false, Callable {
            exists("SELECT 1 FROM channel WHERE id = ? AND hasSubscribed != 0", channelId)
        })

    /**
     * CONFLICT_REPLACE swaps the whole row for a stored id, so columns such as image_data and
     * pushId take the given channel's values, not the stored ones.
     */
    override fun insertChannel(channel: RssChannel) = write {
        insert(CHANNEL, SQLiteDatabase.CONFLICT_REPLACE, channel.toValues())
    }

    override fun insertItems(vararg items: RssItem) = write {
        items.forEach { insert(ITEM, SQLiteDatabase.CONFLICT_REPLACE, it.toValues()) }
    }

    override fun deleteItems(vararg items: RssItem) = write {
        items.forEach { delete(ITEM, "id = ?", arrayOf(it.id)) }
    }

    /**
     * Events and items are deleted first because foreign keys are on with NO ACTION, so deleting a
     * channel that rows still point at would fail. For example, keeping ["a","b"] builds "NOT IN
     * (?,?)" and binds the same two arguments for all three deletes.
     */
    override fun deleteChannelsExcept(channelIds: List<String>) = write {
        val placeholders = channelIds.joinToString(",") { "?" }
        val args: Array<Any?> = channelIds.toTypedArray()
        delete(EVENT, "channelId NOT IN ($placeholders)", args)
        delete(ITEM, "channelId NOT IN ($placeholders)", args)
        delete(CHANNEL, "id NOT IN ($placeholders)", args)
    }

    override fun setItemReadDate(itemId: String, readDate: Long) = update(ITEM, "id", itemId) {
        put("readDate", readDate)
    }

    /**
     * MAX(publishDate, ?) takes the row out of the unread rule even when the read time lies before
     * publication. With publishDate 2000 and readDate 1500, it stores 2000, and 2000 < 2000 is
     * false. Only unread items are changed, so earlier read dates stay.
     */
    override fun markChannelRead(channelId: String, readDate: Long) = write {
        execSQL(
            "UPDATE item SET readDate = MAX(publishDate, ?) WHERE channelId = ?" +
                " AND (readDate IS NULL OR readDate < publishDate)", arrayOf<Any?>(readDate, channelId)
        )
    }

    override fun setChannelImage(channelId: String, data: ByteArray?) = update(CHANNEL, "id", channelId) {
        put("image_data", data)
    }

    override fun setItemImage(itemId: String, data: ByteArray?) = update(ITEM, "id", itemId) {
        put("image_data", data)
    }

    /**
     * hasSubscribed follows the id: an empty id stores 0 and any other id stores 1. ContentValues
     * booleans are bound as 1 or 0, which matches the != 0 reads.
     */
    override fun setPushId(channelId: String, pushId: String) = update(CHANNEL, "id", channelId) {
        put("pushId", pushId)
        put("hasSubscribed", pushId.isNotEmpty())
    }

    override fun clearPushIds() = write {
        execSQL("UPDATE channel SET pushId = '', hasSubscribed = 0")
    }

    override fun insertEvents(vararg events: RssEvent) = write {
        events.forEach { insert(EVENT, SQLiteDatabase.CONFLICT_REPLACE, it.toValues()) }
    }

    override fun deleteEvents(channelId: String) = write {
        delete(EVENT, "channelId = ?", arrayOf(channelId))
    }

    /**
     * A null where clause deletes every event row.
     */
    override fun clearEvents() = write {
        delete(EVENT, null, null)
    }

    /**
     * Wrapping the query in EXISTS returns one row holding 0 or 1, and the inner query can stop at
     * its first match. args are bound to the inner query's ? placeholders.
     */
    private fun exists(sql: String, vararg args: String): Boolean =
        database.query("SELECT EXISTS($sql)", args).use { it.moveToFirst() && it.getInt(0) != 0 }

    /**
     * Runs one item query per channel, in list position order.
     */
    private fun channelsWithItems(): List<RssChannelWithItems> =
        loadChannels().map { RssChannelWithItems(it, itemsOf(it.id)) }

    /**
     * Returns null when the channel row is missing, and in that case the items are not queried.
     */
    private fun channelWithItems(channelId: String): RssChannelWithItems? =
        database.query("SELECT * FROM channel WHERE id = ?", arrayOf(channelId)).use { cursor ->
            if (cursor.moveToFirst()) cursor.toChannel() else null
        }?.let { RssChannelWithItems(it, itemsOf(channelId)) }

    private fun itemsOf(channelId: String): List<RssItem> =
        database.query("SELECT * FROM item WHERE channelId = ? ORDER BY publishDate DESC", arrayOf(channelId))
            .use { cursor -> cursor.all { toItem() } }

    /** Runs [block] on the writable database, in one transaction. */
    private fun write(block: SupportSQLiteDatabase.() -> Unit) {
        // runInTransaction commits when block returns and rolls back if it throws, so a
        // multi-statement write such as deleteChannelsExcept applies all or nothing.
        database.runInTransaction { database.openHelper.writableDatabase.block() }
    }

    /**
     * A key that matches no row updates nothing and raises no error. Only the columns that values
     * puts are changed.
     */
    private fun update(table: String, keyColumn: String, key: String, values: ContentValues.() -> Unit) = write {
        update(table, SQLiteDatabase.CONFLICT_NONE, ContentValues().apply(values), "$keyColumn = ?", arrayOf(key))
    }

    /**
     * Reads rows from the cursor's current position until moveToNext fails. read must not return
     * null, because generateSequence ends at the first null.
     */
    private fun <T> Cursor.all(read: Cursor.() -> T): List<T> =
        generateSequence { if (moveToNext()) read() else null }.toList()

    /**
     * Returns null for SQL NULL. getColumnIndexOrThrow throws when the query lacks the column, so
     * the row readers need queries that select every column they read.
     */
    private fun Cursor.text(column: String): String? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getString(it) }

    private fun Cursor.long(column: String): Long? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getLong(it) }

    /**
     * Returns null when hasDataOrUrl is false, so a row without a stored image gives a null icon
     * or image.
     */
    private fun Cursor.image(): RssImage? {
        val data = getColumnIndexOrThrow("image_data").let { if (isNull(it)) null else getBlob(it) }
        return RssImage(null, text("image_url"), text("image_externalUrl"), data).takeIf { it.hasDataOrUrl() }
    }

    /**
     * id is NOT NULL in the schema, so the !! holds for rows of the channel table. Other missing
     * values fall back to empty strings, 0 or position 1.
     */
    private fun Cursor.toChannel() = RssChannel(
        id = text("id")!!,
        name = text("name") ?: "",
        url = text("url") ?: "",
        link = text("link"),
        subscribable = long("subscribable") != 0L,
        automaticDisplay = long("automaticDisplay") != 0L,
        description = text("description"),
        publishDate = long("publishDate") ?: 0,
        listPosition = (long("listPosition") ?: 1).toInt(),
        icon = image(),
        pushId = text("pushId") ?: "",
        hasSubscribed = long("hasSubscribed") != 0L
    )

    private fun Cursor.toItem() = RssItem(
        id = text("id")!!,
        channelId = text("channelId") ?: "",
        title = text("title") ?: "",
        link = text("link") ?: "",
        description = text("description") ?: "",
        publishDate = long("publishDate") ?: 0,
        image = image(),
        category = text("category") ?: "",
        readDate = long("readDate")
    )

    /**
     * Dates are rebuilt as DateTimeValue from epoch milliseconds, the inverse of toEpochMillis in
     * RssEvent.toValues. A NULL visitDate stays null.
     */
    private fun Cursor.toEvent() = RssEvent(
        id = text("id")!!,
        message = text("message") ?: "",
        receivedDate = DateTimeValue(long("receivedDate") ?: 0),
        relevantDate = DateTimeValue(long("relevantDate") ?: 0),
        visitDate = long("visitDate")?.let { DateTimeValue(it) },
        pushId = text("pushId") ?: "",
        channelId = text("channelId") ?: ""
    )

    /**
     * A null image writes NULL into all three columns, which removes any stored image when the row
     * is inserted.
     */
    private fun ContentValues.putImage(image: RssImage?) {
        put("image_url", image?.url)
        put("image_externalUrl", image?.externalUrl)
        put("image_data", image?.data)
    }

    /**
     * Booleans are stored as 1 or 0, matching the != 0 reads in toChannel.
     */
    private fun RssChannel.toValues() = ContentValues().apply {
        put("id", id)
        put("name", name)
        put("url", url)
        put("link", link)
        put("subscribable", subscribable)
        put("automaticDisplay", automaticDisplay)
        put("description", description)
        put("publishDate", publishDate)
        put("listPosition", listPosition)
        put("pushId", pushId)
        put("hasSubscribed", hasSubscribed)
        putImage(icon)
    }

    /**
     * A null readDate stores NULL, which makes the item count as unread.
     */
    private fun RssItem.toValues() = ContentValues().apply {
        put("id", id)
        put("channelId", channelId)
        put("title", title)
        put("link", link)
        put("description", description)
        put("publishDate", publishDate)
        put("category", category)
        put("readDate", readDate)
        putImage(image)
    }

    private fun RssEvent.toValues() = ContentValues().apply {
        put("id", id)
        put("message", message)
        put("receivedDate", receivedDate.toEpochMillis())
        put("relevantDate", relevantDate.toEpochMillis())
        put("visitDate", visitDate?.toEpochMillis())
        put("pushId", pushId)
        put("channelId", channelId)
    }

    /**
     * These names are used by the queries and by the invalidation table lists, and they must equal
     * the table names created in RssDatabase_Impl.
     */
    companion object {
        private const val CHANNEL = "channel"
        private const val ITEM = "item"
        private const val EVENT = "event"
    }
}
