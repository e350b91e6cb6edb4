/*
 * As a kotlinx content-polymorphic serializer, it looks at each JSON object before decoding it and
 * hands the whole object to one provider-specific usage serializer.
 */
package unnamed

import de.talnolor.booking.service.DefaultUsageDto
import de.talnolor.booking.service.EmobilUsageDto
import de.talnolor.booking.service.NextBikeUsageDto
import de.talnolor.booking.service.TaxiUsageDto
import de.talnolor.booking.service.TierUsageDto
import de.talnolor.booking.service.UsageDto
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Picks the concrete usage type from the usage's "provider"; other or missing providers decode as
 * the default usage.
 */
object UsageDtoSerializer : JsonContentPolymorphicSerializer<UsageDto>(UsageDto::class) {
    /**
     * Matching is exact and case-sensitive, so "Tier" or "NextBike" decode as the default usage.
     * jsonObject throws when the element is not an object, and jsonPrimitive throws when provider
     * is an object or an array.
     */
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<UsageDto> =
        when (element.jsonObject["provider"]?.jsonPrimitive?.content) {
            "nextbike" -> NextBikeUsageDto.serializer()
            "tier" -> TierUsageDto.serializer()
            "taxi_deutschland" -> TaxiUsageDto.serializer()
            "stadtmobil_emobil" -> EmobilUsageDto.serializer()
            else -> DefaultUsageDto.serializer()
        }
}
