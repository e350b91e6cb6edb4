/*
 * A received push message, new while timestamp is missing or earlier than received; id and
 * timestamp stay out of data-class equality.
 */
package de.talnolor.data

data class PushEvent(
    val aboId: String,
    val received: DateTimeValue,
    val message: String) {

    var id: Int = 0
    var timestamp: DateTimeValue? = null
    val isNew: Boolean
        get() = timestamp == null || timestamp!!.toEpochMillis() < received.toEpochMillis()
}
