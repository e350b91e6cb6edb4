package de.talnolor.data.history

import android.text.format.DateUtils
import de.talnolor.data.Connection
import de.talnolor.data.ConnectionUtils
import de.talnolor.data.DateTimeValue
import de.talnolor.data.request.connection.ConnectionRequest

/**
 * Connection history entry carrying request, request timestamp, role bit flags and an expired flag
 * on top of the base item.
 */
class MutableConnectionHistoryItem(key: String, data: Connection) : MutableHistoryItem<Connection>(key, data),
    ConnectionHistoryItem {

    override var request: ConnectionRequest? = null
        private set

    override var requestTimestamp: DateTimeValue? = null
        private set

    override var roles = 0
        private set

    /**
     * Evaluated once at construction against the current time; later only setExpired changes it.
     */
    private var expired = isOutdated(DateTimeValue())

    fun isOutdated(time: DateTimeValue): Boolean {
        return ConnectionUtils.indexAtTime(data, time) > 120
    }

    fun addRoles(value: Int): MutableConnectionHistoryItem = apply { roles = roles or value }
    /**
     * First calendar time plus two hours, e.g. a first time of 10:00 gives 12:00.
     */
    fun getExpireTimeMillis() = ConnectionUtils.getFirstCalendar(data).timeInMillis + DateUtils.HOUR_IN_MILLIS * 2
    /**
     * True only when every bit of value is set; a value of 0 is always true.
     */
    override fun hasRoles(value: Int) = roles and value == value
    override fun isExpired() = expired

    fun removeRoles(value: Int): MutableConnectionHistoryItem = apply { roles = roles and value.inv() }
    fun setExpired(value: Boolean) = apply { expired = value }
    fun setRequest(value: ConnectionRequest?) = apply { request = value }
    fun setRequestTimestamp(value: DateTimeValue?) = apply { requestTimestamp = value }

    companion object {}
}
