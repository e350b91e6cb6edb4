/*
 * Room entity and Serializable value for one news item of a channel. Its helpers format the
 * publish date, wrap the description as HTML and decide whether the item has been read. Mutable
 * fields and the Java-style getters and setters let code outside Room fill an item field by field,
 * while Room stores the same properties in table item.
 */
package de.talnolor.data.rss

import android.content.Context
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import de.talnolor.common.R
import de.talnolor.data.DateTimeValue
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import de.talnolor.utils.millisToZonedDateTime
import java.io.Serializable
import java.time.ZonedDateTime

/**
 * channelId must match an existing channel id; NO_ACTION means channel changes are not passed on
 * to items.
 */
@Entity(
    tableName = "item",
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
        Index("channelId")
    ]
)
data class RssItem @JvmOverloads constructor(
    @PrimaryKey
    var id: String = "",
    var channelId: String = "",
    var title: String = "",
    var link: String = "",
    var description: String = "",
    var publishDate: Long = 0,
    @Embedded(prefix = "image_") var image: RssImage? = null,
    var category: String = "",
    var readDate: Long? = null
) : Serializable {

    fun isEmpty(): Boolean {
        return title.isEmpty() && description.isEmpty()
    }

    fun formatPublishDate(context: Context): CharSequence? {
        // A zero or negative publishDate means there is no date, so no text is returned.
        if (publishDate <= 0)
            return null

        val dt = getPubDateAsZonedDateTime()
        return context.getString(
            R.string.haf_news_datetime_format,
            dt.getDateString(
                context,
                absoluteOnly = false
            ),
            dt.getTimeString(context)
        )
    }

    fun isVisited(): Boolean {
        // A missing readDate counts as -1. With publishDate 4000, a readDate of 5000 counts as
        // visited, while a null readDate does not, even when publishDate is 0.
        return (readDate ?: -1) >= publishDate
    }

    fun getDescriptionAsHtml(context: Context): String {
        // A description that already starts with <html> is used as is; any other description is
        // placed into the haf_rss_html_tag format string.
        return description
            .takeIf { it.startsWith("<html>") }
            ?: context.getString(R.string.haf_rss_html_tag, description)
    }

    fun getPubDateAsZonedDateTime(): ZonedDateTime {
        return publishDate.millisToZonedDateTime()
    }

    /** The publish date as the date value that the app's date and time texts take. */
    fun getPubDateAsMyCalendar(): DateTimeValue = DateTimeValue(publishDate)

    /** The channel that holds this item in the older, mutable channel form. */
    @Ignore
    @Transient
    var channel: RssChannel? = null

    // Keeps the channel object only in memory: @Ignore keeps it out of the table and @Transient
    // keeps it out of Java serialization.
    constructor(channel: RssChannel) : this(channelId = channel.id) {
        this.channel = channel
    }

    fun getID(): String = id

    // A null id is stored as an empty string because id is a non-null column.
    fun setID(id: String?) {
        this.id = id ?: ""
    }

    fun getPubDate(): Long = publishDate

    fun setPubDate(pubDate: Long) {
        publishDate = pubDate
    }

    fun getVisitDate(): Long? = readDate

    fun setVisitDate(visitDate: Long) {
        readDate = visitDate
    }
}
