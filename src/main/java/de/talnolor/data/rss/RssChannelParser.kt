package de.talnolor.data.rss

import de.talnolor.utils.EncryptionUtils
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Reads the JSON form of the news channel list (`{"channels": [{"url", "title", "id", ...}]}`)
 * into [channels]. A channel without a URL makes the result invalid, so that the caller falls back
 * to the XML form ([RssChannelCommandHandler]).
 */
class RssChannelParser(private val channels: MutableList<RssChannel>) {

    /** True when a channel of the last parsed list has no URL. */
    var isInvalid = false
        private set

    /**
     * Replaces the content of the list with the channels of [data]. Malformed JSON, or a top-level
     * value that is no object, throws.
     */
    fun parseChannels(data: ByteArray) {
        val root = JSONTokener(String(data, Charsets.UTF_8)).nextValue() as JSONObject
        channels.clear()
        isInvalid = false
        val list = root.getJSONArray("channels")
        for (i in 0 until list.length()) {
            val entry = list.getJSONObject(i)
            val url = entry.optString("url")
            if (url.isEmpty()) {
                isInvalid = true
            }
            val channel = RssChannel(
                // Without an "id", the MD5 of the URL is the channel id.
                id = entry.optString("id").ifEmpty { EncryptionUtils.md5(url) },
                name = entry.optString("title"),
                url = url,
                subscribable = entry.optBoolean("isSubscribable", false),
                automaticDisplay = entry.optBoolean("isAutoDisplay", false),
                listPosition = i + 1
            )
            entry.optString("customImageUrl").takeIf { it.isNotEmpty() }?.let {
                channel.icon = RssImage(null, null, it, null)
            }
            channels.add(channel)
        }
    }
}
