/*
 * Holds one history entry for a Connection, along with the request that produced it, that
 * request's time, a bit set of roles and an expiry flag. The setters return the item itself, so
 * calls can be chained.
 */
package de.talnolor.data.history

import android.text.format.DateUtils
import de.talnolor.data.Connection
import de.talnolor.data.ConnectionUtils
import de.talnolor.data.DateTimeValue
import de.talnolor.data.request.connection.ConnectionRequest

class MutableConnectionHistoryItem(key: String, data: Connection) : MutableHistoryItem<Connection>(key, data),
    ConnectionHistoryItem {

    private var request: ConnectionRequest? = null
    override fun getRequest() = request

    private var requestTimestamp: DateTimeValue? = null
    override fun getRequestTimestamp() = requestTimestamp

    private var roles = 0
    override fun getRoles() = roles

    /**
     * Computed once, at construction, from the current time. After that it changes only through
     * setExpired.
     */
    private var expired = isOutdated(DateTimeValue())

    fun isOutdated(time: DateTimeValue): Boolean {
        return ConnectionUtils.indexAtTime(data, time) > 120
    }

    fun addRoles(value: Int): MutableConnectionHistoryItem = apply { roles = roles or value }
    val expireTimeMillis get() = ConnectionUtils.getFirstCalendar(data).toEpochMillis() + DateUtils.HOUR_IN_MILLIS * 2
    /**
     * This parses as (roles and value) == value, so every bit of value must be set. For example,
     * roles 0b101 with value 0b100 gives true, and value 0 always gives true.
     */
    override fun hasRoles(value: Int) = roles and value == value
    override fun isExpired() = expired

    /**
     * Clears only the bits in value and keeps the others: roles 0b111 with value 0b010 leaves
     * 0b101.
     */
    fun removeRoles(value: Int): MutableConnectionHistoryItem = apply { roles = roles and value.inv() }
    fun setExpired(value: Boolean) = apply { expired = value }
    fun setRequest(value: ConnectionRequest?) = apply { request = value }
    fun setRequestTimestamp(value: DateTimeValue?) = apply { requestTimestamp = value }

    companion object {}
}
