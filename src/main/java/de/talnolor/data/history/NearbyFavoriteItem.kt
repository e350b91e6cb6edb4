/*
 * Wraps another connection-request history item and forwards every getter to it, except that the
 * key comes back with surrounding whitespace trimmed.
 */
package de.talnolor.data.history

import de.talnolor.data.request.connection.ConnectionRequest

class NearbyFavoriteItem(private val item: HistoryItem<ConnectionRequest>) : HistoryItem<ConnectionRequest> {
    override fun getData(): ConnectionRequest = item.data
    override fun getKey(): String = item.key.trim()
    override fun getMruTimestamp(): Long = item.mruTimestamp
    override fun isFavorite(): Boolean = item.isFavorite
}
