/*
 * Chooses the concrete layer type from the JSON content. Objects with an "enabled" key decode as
 * NetworkHaitiLayer, and all others as HaitiLayer.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

internal object BaseHaitiLayerSerializer : JsonContentPolymorphicSerializer<BaseHaitiLayer>(BaseHaitiLayer::class) {

    val common = mutableMapOf<String, BaseHaitiLayer>()

    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<out BaseHaitiLayer> {
        return when {
            // Only the key's presence counts, so "enabled": false still selects the network type;
            // a non-object element throws.
            element.jsonObject.containsKey("enabled") -> NetworkHaitiLayer.serializer()
            else -> HaitiLayer.serializer()
        }
    }
}
