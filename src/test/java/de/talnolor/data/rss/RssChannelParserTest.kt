/*
 * Parses RSS feed bytes into a channel and its items. It checks entity decoding, charset handling,
 * icon and image URLs, and how item ids are formed with the channel id.
 */
package de.talnolor.data.rss

import org.junit.Assert.assertEquals
import org.junit.Test

class RssChannelParserTest {

    @Test
    fun parsesChannelAndItemsOfAFeed() {
        // The title's entity is escaped twice: XML parsing yields "&#38;" and a second decoding
        // pass yields "&". The comment after the root element does not stop parsing.
        val feed = """<?xml version="1.0" encoding="UTF-8"?>
            <rss><channel><title>News</title><image><url>http://host/logo.png</url></image>
            <item><title>A &amp;#38; B</title><description>Text</description><guid>g1</guid>
            <enclosure url="http://host/a.png" type="image/png"/></item>
            <item><title>Second</title><description>More</description></item>
            </channel></rss>
            <!-- served from cache -->"""
        val result = RssChannelWithItems.fromBytes(RssChannel(id = "ch"), feed.toByteArray(), null)

        assertEquals("News", result.channel.name)
        assertEquals("http://host/logo.png", result.channel.icon?.url)
        assertEquals(2, result.items.size)
        val first = result.items[0]
        assertEquals("A & B", first.title)
        // An item id is its guid followed by ":" and the channel id.
        assertEquals("g1:ch", first.id)
        assertEquals("http://host/a.png", first.image?.url)
        // an item without guid gets an id from its texts
        assertEquals("SecondMore".hashCode().toString() + ":ch", result.items[1].id)
    }

    @Test
    fun readsTheFeedsOwnEncodingAndCharactersBeyondSixteenBits() {
        val feed = """<?xml version="1.0" encoding="ISO-8859-1"?>
            <rss><channel><title>Südbahnhof</title>
            <item><title>Bus &#x1F68C; fährt</title><description>Bus &amp;#128652;</description></item>
            </channel></rss>"""
        // The bytes are encoded as ISO-8859-1 to match the declaration, so "ü" only reads
        // correctly if the declared encoding is used.
        val result = RssChannelWithItems.fromBytes(RssChannel(id = "ch"), feed.toByteArray(Charsets.ISO_8859_1), null)

        assertEquals("Südbahnhof", result.channel.name)
        // &#x1F68C; lies beyond 16 bits and becomes a surrogate pair. The description's
        // twice-escaped &#128652; is the same code point in decimal and decodes to the same pair.
        assertEquals("Bus \uD83D\uDE8C fährt", result.items[0].title)
        assertEquals("Bus \uD83D\uDE8C", result.items[0].description)
    }
}
