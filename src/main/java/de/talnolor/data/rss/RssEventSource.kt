package de.talnolor.data.rss

import de.talnolor.data.DateTimeValue
import de.talnolor.data.TextResources
import java.util.Vector

/**
 * The stored events of one RSS channel read as TextResources, the form RssRepository.storeEvents
 * takes them in: getIndex is the number of events, and the second argument of getText, getTime and
 * getDate is the event's index. Like RssPushEvents, every call ignores the push id and reads the one
 * event list; getValue gives the status.
 */
class RssEventSource(private val status: String?, private val events: List<RssEvent>) : TextResources {

    override fun getNames(): Vector<String> = Vector(events.map { it.pushId }.distinct())

    override fun getIndex(pushId: String?): Int = events.size

    override fun getValue(pushId: String?): String? = status

    override fun getText(pushId: String?, index: Int): String = events[index].message

    /** When the event at index was received. */
    override fun getTime(pushId: String?, index: Int): DateTimeValue = events[index].receivedDate

    /** The date the event at index is about. */
    override fun getDate(pushId: String?, index: Int): DateTimeValue = events[index].relevantDate
}
