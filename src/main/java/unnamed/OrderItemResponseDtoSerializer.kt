/*
 * Decodes order item JSON by first reading the provider string of the item's offer, then decoding
 * the whole element with that provider's item serializer.
 */
package unnamed

import de.talnolor.booking.service.DefaultOrderItemResponseDto
import de.talnolor.booking.service.EmobilOrderItemResponseDto
import de.talnolor.booking.service.NextBikeOrderItemResponseDto
import de.talnolor.booking.service.OrderItemResponseDto
import de.talnolor.booking.service.TaxiOrderItemResponseDto
import de.talnolor.booking.service.TierOrderItemResponseDto
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Picks the concrete order item type from the provider of the item's offer; items of other
 * providers, or without one, decode as the default item.
 */
object OrderItemResponseDtoSerializer : JsonContentPolymorphicSerializer<OrderItemResponseDto>(OrderItemResponseDto::class) {
    /**
     * The match is exact and case-sensitive. A missing offer, an offer that is not an object, a
     * missing provider, or a JSON null provider (whose content is "null") all fall to the default
     * item. An item that is not an object, or a provider that is an object or an array, makes the
     * jsonObject or jsonPrimitive accessor throw.
     */
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<OrderItemResponseDto> =
        when ((element.jsonObject["offer"] as? JsonObject)?.get("provider")?.jsonPrimitive?.content) {
            "nextbike" -> NextBikeOrderItemResponseDto.serializer()
            "tier" -> TierOrderItemResponseDto.serializer()
            "taxi_deutschland" -> TaxiOrderItemResponseDto.serializer()
            "stadtmobil_emobil" -> EmobilOrderItemResponseDto.serializer()
            else -> DefaultOrderItemResponseDto.serializer()
        }
}
