/*
 * Keeps a persisted history of connections in which each item carries its request, its request
 * time, role flags, a favorite flag and an expired flag. Expiry is found lazily: nextExpiryTime()
 * marks items whose expiry time has passed and returns the earliest future one. It runs on every
 * getItems() call and, while an observer is active, in a background loop. Expired items are then
 * dropped through shouldDelete() once the connection's index reaches a configured limit. An item
 * survives while any role is still set; put() adds roles and delete() removes them.
 */
package de.talnolor.data.history

import de.talnolor.app.MainConfig
import de.talnolor.data.Connection
import de.talnolor.data.ConnectionUtils
import de.talnolor.data.DateTimeValue
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.utils.DateTimeUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConnectionHistoryRepository :
    PersistedHistoryRepository<Connection>(ConnectionHistoryStore()) {
    /**
     * Input for put(): the request and its time, when given, are stored with the connection, and
     * the time decides whether newer data may overwrite what is already stored.
     */
    class ConnectionData(
        val request: ConnectionRequest?,
        val connection: Connection,
        val time: DateTimeValue?
    )

    /**
     * Only one refresh loop may run at a time, so each new activation cancels the previous job
     * before starting another.
     */
    private var refreshJob: Job? = null

    /*
     * This nextExpiryTime() delayed job is there, so a new expiry time can be computed by nextExpiryTime() as soon
     * as the old one expired.
     */
    override fun onObserverActive() {
        refreshJob?.cancel()

        refreshJob = GlobalScope.launch {
            // Each pass sleeps until the earliest pending expiry and then checks again; e.g. at
            // now=1000 with expiries 900 and 1500, the first item is marked expired, 1500 is
            // returned and the loop waits 500.
            while (true) {
                val expiry = nextExpiryTime()

                // A result of -1 means no item is still waiting to expire, so the loop ends until
                // an observer becomes active again.
                if (expiry <= 0) {
                    break
                }

                delay(expiry - DateTimeUtils.getCurrentTimeMillis())
            }
        }
    }

    override fun onObserverInactive() {
        refreshJob?.cancel()
    }

    @Synchronized
    override fun getItems(): List<HistoryItem<Connection>> {
        // Marks any item that has expired since the last check, so callers never see a stale
        // expired flag.
        nextExpiryTime()
        return super.getItems()
    }

    override fun shouldDelete(item: HistoryItem<Connection>): Boolean {
        // Only items already flagged as expired can be removed, and only once the index is at
        // least the configured limit (default 43200).
        if (item is ConnectionHistoryItem && item.isExpired) {
            val deleteAfter =
                MainConfig.getInstance().getInt("STORED_CONNECTIONS_DELETE_AFTER", 43200)
            return ConnectionUtils.indexAtTime(item.data, DateTimeValue()) >= deleteAfter
        } else {
            return false
        }
    }

    override fun createItem(
        data: Connection,
        existingItem: HistoryItem<Connection>?
    ): MutableConnectionHistoryItem {
        // A fresh mutable item is built each time; copying every field from the existing item
        // keeps request, roles, favorite and timestamps when the stored item is replaced.
        val item = MutableConnectionHistoryItem(getKey(data), data)

        if (existingItem is ConnectionHistoryItem) {
            item
                .setRequest(existingItem.request)
                .setRequestTimestamp(existingItem.requestTimestamp)
                .setExpired(existingItem.isExpired)
                .addRoles(existingItem.roles)
                .setMruTimestamp(existingItem.mruTimestamp)
                .setFavorite(existingItem.isFavorite)
        }

        return item
    }

    override fun getKey(data: Connection): String {
        return data.checksum ?: ""
    }

    @Synchronized
    fun delete(data: Connection?, roles: Int) {
        // Does nothing if the connection is not stored or its item is not mutable.
        val existingItem = getItem(data) as? MutableConnectionHistoryItem ?: return
        val item = createItem(existingItem.data, existingItem).removeRoles(roles)

        // With no roles left, the whole entry is removed; otherwise it is stored again with the
        // reduced roles.
        if (item.roles == 0) {
            super.delete(data)
            return
        }

        insertItem(item)
    }

    @Synchronized
    private fun nextExpiryTime(): Long {
        val now = DateTimeUtils.getCurrentTimeMillis()
        var nextExpiryTime: Long = -1

        // Reads the raw items from the parent, because this repository's own getItems() calls back
        // into this method.
        val items = super.getItems()

        for (item in items) {
            item as MutableConnectionHistoryItem

            if (item.isExpired) {
                continue
            }

            val expiryTime = item.expireTimeMillis

            // Items that have just passed their expiry are stored again with the expired flag and
            // skipped as candidates for the next expiry.
            if (expiryTime <= now) { // detect new expired items
                insertItem(createItem(item.data, item).setExpired(true))
                continue
            }

            if (nextExpiryTime == -1L || expiryTime < nextExpiryTime) {
                nextExpiryTime = expiryTime
            }
        }

        return nextExpiryTime
    }

    @Synchronized
    fun put(data: ConnectionData, roles: Int): Boolean {
        // A new connection (item null) always takes the first branch, since its request timestamp
        // is null.
        val item = getItem(data.connection) as MutableConnectionHistoryItem?

        var history = if (
            item?.requestTimestamp == null || data.time == null
            // allow changes if no time stamps are available
            || data.time.toEpochMillis() >= item.requestTimestamp!!.toEpochMillis()
        ) {
            createItem(data.connection, item)
                .setRequestTimestamp(data.time)
                .setRequest(data.request)
        } else {
            // If the incoming data is older than the stored request, the stored connection and
            // request are kept, and only the roles are merged below; e.g. stored time 2000 and
            // incoming 1500 keep the stored data.
            createItem(item.data, item);
        }

        history = history.addRoles(roles)

        return insertItem(history)
    }
}
