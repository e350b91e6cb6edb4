/*
 * Builds an RSS channel and its item list from a stream of element callbacks, where a closing tag
 * arrives as its name prefixed with "/". onElement fills channel fields only while no item or
 * image is open, and hands each element inside an item to parseItemField. An item that a validity
 * element excluded is dropped when its closing "/item" arrives. onDocumentEnd must come last: it
 * gives id-less items a derived id and stores the list in result.
 */
package de.talnolor.data.rss

import de.talnolor.data.DateTimeValue
import de.talnolor.main.XmlHandler
import de.talnolor.main.XmlParser
import de.talnolor.utils.CalendarUtils
import java.util.Hashtable

public class RssChannelParser2(reference: DateTimeValue?, val result: RssChannelWithItems): XmlHandler {
    /**
     * When no reference is given this stays null, and validity elements then never exclude an
     * item.
     */
    private val referenceTime = reference?.toEpochMillis()

    private var descriptionBuffer: String = ""
    private val channel = result.channel
    private val items = ArrayList<RssItem>()
    private var currentTag: String = ""
    private var pendingTag: String? = ""
    /**
     * Set by a validity element, then read and reset at the item's closing tag.
     */
    private var skipItem = false

    override fun onDocumentStart() {
    }

    override fun onDocumentEnd() {
        for (item in items.filter { it.id.isNullOrBlank() }) {
            // The id is the hash of title plus description, followed by ":" and the channel id, so
            // items with equal title and description in one channel get the same id.
            item.id = (item.title + item.description).hashCode().toString() + ":" + channel.id
        }
        result.items = items
    }

    override fun onElement(name: String?, attributes: Hashtable<String, String>?, isEmptyElement: Boolean, text: String?): Boolean {
        val text = text ?: ""
        var item = items.lastOrNull()
        // An empty currentTag means no item or image is open, so these tags belong to the channel;
        // an unparseable pubDate becomes -1.
        if (currentTag.isEmpty()) {
            when (name) {
                "title" -> channel.name = text
                "description" -> channel.description = text
                "link" -> channel.link = text
                "pubDate" -> channel.publishDate = CalendarUtils.convRFC822ToMyCalendar(text)?.toEpochMillis() ?: -1L
            }
        }
        if (name == "item") {
            currentTag = "item"
            items.add(RssItem(channelId = channel.id))
        } else if (name == "/item") {
            currentTag = ""
            if (skipItem) {
                // The last item is the one added by the matching "item" tag, since items are not
                // nested.
                item?.let { items.remove(it) }
            }
            skipItem = false
        } else if (currentTag == "item") {
            if (item != null) {
                parseItemField(item, name, text, attributes)
            }
        } else if (name == "image") {
            currentTag = "image"
        } else if (name == "/image") {
            currentTag = ""
        } else if (name == "url" && currentTag == "image") {
            channel.icon?.let { it.url = text } ?: run {
                channel.icon = RssImage(null, text, null, null)
            }
        }
        return false
    }

    private fun parseItemField(item: RssItem, name: String?, text: String, attributes: Hashtable<String, String>?) {
        // Inside an open title/description element, collect text until its closing tag
        if (pendingTag != "" && pendingTag != name?.substring(1)) {
            // Dropping the leading "/" from name lets "/title" match a pending "title"; any other
            // element's text is appended to the buffer.
            descriptionBuffer += XmlParser.eliminateHTMLEncoding(text)
            return
        }

        when (name) {
            "title" -> {
                descriptionBuffer = XmlParser.eliminateHTMLEncoding(text)
                pendingTag = name
            }
            "/title" -> {
                pendingTag = ""
                item.title = descriptionBuffer
            }
            "description", "content:encoded" -> {
                pendingTag = name
                descriptionBuffer = XmlParser.eliminateHTMLEncoding(text)
            }
            "/description", "/content:encoded" -> {
                pendingTag = ""
                item.description = descriptionBuffer
            }
            "link" -> item.link = XmlParser.eliminateHTMLEncoding(text)
            "pubDate" -> item.publishDate = CalendarUtils.convRFC822ToMyCalendar(text)?.toEpochMillis() ?: -1L
            "category" -> item.category = text
            "guid" -> item.id = text + ":" + item.channelId
            "enclosure" -> {
                // Only the first image enclosure of an item is kept.
                if (item.image != null) return

                val type = attributes?.get("type")
                if (attributes != null && type != null && type.startsWith("image/")){
                    // The "link" attribute is preferred, with "url" used when it is absent.
                    item.image = RssImage(null, attributes["link"] ?: attributes["url"], null, null)
                }
            }
            "validity" -> {
                val start = attributes?.get("start")?.let { DateTimeValue.parse(it).toEpochMillis() } ?: 0L
                val end = attributes?.get("end")?.let { DateTimeValue.parse(it).toEpochMillis() } ?: Long.MAX_VALUE
                // A missing start counts as 0 and a missing end as Long.MAX_VALUE, so with
                // reference 500 and start 1000 the item is skipped.
                skipItem = referenceTime?.let { it < start  || it > end } ?: false
            }
        }
    }

}
