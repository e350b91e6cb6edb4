/*
 * Room entity for one push event tied to a channel: its message, when it came, the time it refers
 * to, an optional visit time and its push id. Its rows show up in RssChannelWithEvents, matched by
 * channelId.
 */
package de.talnolor.data.rss

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import de.talnolor.data.DateTimeValue
import de.talnolor.data.MyCalendar

/**
 * channelId must name an existing channel id. NO_ACTION means that changing or deleting that
 * channel neither cascades to the event nor clears its channelId.
 */
@Entity(
    tableName = "event",
    foreignKeys = [
        ForeignKey(
            entity = RssChannel::class,
            parentColumns = arrayOf("id"),
            childColumns = arrayOf("channelId"),
            onDelete = ForeignKey.NO_ACTION,
            onUpdate = ForeignKey.NO_ACTION
        )
    ],
    indices = [
        Index("id", unique = true),
        Index("channelId"),
        Index("pushId")
    ]
)
data class RssEvent(
    @PrimaryKey
    val id: String,

    val message: String,
    val receivedDate: DateTimeValue,
    val relevantDate: DateTimeValue,
    val visitDate: DateTimeValue?,

    val pushId: String,
    val channelId: String
) {
    /** An event of the older push-event store: its message, when it came and the time it is about. */
    constructor(message: String, received: MyCalendar, relevant: MyCalendar) : this(
        "", message, DateTimeValue(received.timeInMillis), DateTimeValue(relevant.timeInMillis), null, "", ""
    )
}
