/*
 * Chooses which order-item serializer decodes a JSON element by reading the provider string inside
 * its nested "offer" object. Known provider names map to their own DTO types, and anything else
 * decodes as the default DTO.
 */
package de.talnolor.spf.service

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object OfferPolymorphicSerializer : JsonContentPolymorphicSerializer<OrderItemBase>(OrderItemBase::class) {

    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<OrderItemBase> {
        // The jsonObject accessors throw if the element or "offer" is present but not a JSON
        // object. A missing "offer" just yields null.
        val offer = element.jsonObject["offer"]?.jsonObject
        val provider = offer?.get("provider")?.jsonPrimitive?.content

        // A missing offer or provider, or an unlisted name, all fall through to
        // DefaultOrderItemResponseDto.
        return when (provider) {
            "nextbike" -> NextBikeOrderItemResponseDto.serializer()
            "tier" -> TierOrderItemResponseDto.serializer()
            "taxi_deutschland" -> TaxiOrderItemResponseDto.serializer()
            else -> DefaultOrderItemResponseDto.serializer()
        }
    }
}
