/*
 * Checks that a JsonPushChannel filled through its setters keeps every field after being copied,
 * written out as JSON text and parsed back.
 */
package de.talnolor.data.json

import com.google.gson.JsonParser
import de.talnolor.data.PushChannel
import de.talnolor.data.PushChannel.ChannelOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class JsonPushChannelTest {

    @Test
    fun channelSurvivesStorageAsJsonText() {
        // Starts from an empty JSON object, so every value read back below comes from the setters
        // or the type property.
        val channel = JsonPushChannel(JsonParser.parseString("{}").asJsonObject).apply {
            setName("Phone")
            setAddress("token-1")
            setActive(true)
            setLanguage("de")
            setSupportedSubscriptionTypes(listOf(PushChannel.SupportedSubscription.DETAILS_CONNECTION))
            setChannelOptions(listOf(ChannelOption(ChannelOption.Type.NO_SOUND, "1")))
        }
        // The type is written straight into the JSON that toJson returns. It reads back as
        // ANDROID, so this change reaches the stored channel.
        channel.toJson().asJsonObject.addProperty("type", "ANDROID")

        // Stored the way the channel storage keeps it: a copy written out as text and read back.
        val restored = JsonPushChannel(JsonParser.parseString(JsonPushChannel(channel).toJson().toString()).asJsonObject)

        assertEquals("Phone", restored.name)
        assertEquals("token-1", restored.address)
        assertTrue(restored.isActive)
        assertEquals("de", restored.language)
        assertEquals(PushChannel.Type.ANDROID, restored.type)
        assertEquals(listOf(PushChannel.SupportedSubscription.DETAILS_CONNECTION), restored.supportedSubscriptionTypes)
        // Channel options are compared by value after the round trip.
        assertEquals(listOf(ChannelOption(ChannelOption.Type.NO_SOUND, "1")), restored.channelOptions)
    }
}
