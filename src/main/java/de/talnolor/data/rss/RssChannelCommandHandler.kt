package de.talnolor.data.rss

import de.talnolor.main.XmlHandler
import java.util.Hashtable

/**
 * Reads the XML form of the news channel list: one `<newschannel id="…" link="…" display="true"
 * icon="…"/>` element per channel, into [channels]. A channel without id or link makes the result
 * invalid.
 */
class RssChannelCommandHandler(private val channels: MutableList<RssChannel>) : XmlHandler {

    /** True when a channel of the parsed list has no id or no link. */
    var isInvalid = false
        private set

    override fun onDocumentStart() {
        channels.clear()
        isInvalid = false
    }

    override fun onDocumentEnd() {
    }

    override fun onElement(name: String?, attributes: Hashtable<String, String>?, selfClosing: Boolean, body: String?): Boolean {
        // Only "newschannel" elements give channels; all other elements are skipped.
        if (name != "newschannel") {
            return false
        }
        val id = attributes?.get("id")
        val link = attributes?.get("link")
        if (id == null || link == null) {
            isInvalid = true
        }
        val channel = RssChannel(
            id = id ?: "",
            url = link ?: "",
            automaticDisplay = attributes?.get("display") == "true",
            listPosition = channels.size + 1
        )
        attributes?.get("icon")?.let { channel.icon = RssImage(null, null, it, null) }
        channels.add(channel)
        return false
    }
}
