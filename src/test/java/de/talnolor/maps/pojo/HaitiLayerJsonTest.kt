/*
 * Checks decoding of a BaseHaitiLayer list: the "net" entry becomes a NetworkHaitiLayer and the
 * other a HaitiLayer, with alpha read into alphaValue.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HaitiLayerJsonTest {

    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun layerListDecodesNetworkAndOverlayLayers() {
        val layers = json.decodeFromString(
            ListSerializer(BaseHaitiLayer.serializer()),
            """[{"id":"net","enabled":false,"url":"https://tiles/{z}","alpha":140},{"id":"rail","url":"https://rail/{z}","alpha":40}]"""
        )
        val network = layers[0] as NetworkHaitiLayer
        assertEquals(false, network.enabled)
        assertEquals("https://tiles/{z}", network.url)
        // The network layer's alpha of 140 gives alphaValue 1, while the overlay's 40 below gives
        // 0.4.
        assertEquals(1f, network.alphaValue)
        val overlay = layers[1]
        assertTrue(overlay is HaitiLayer)
        assertEquals("rail", overlay.id)
        assertEquals(0.4f, overlay.alphaValue)
    }
}
