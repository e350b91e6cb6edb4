package de.talnolor.spf.service

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object UsageProviderSerializer : JsonContentPolymorphicSerializer<UsageProvider>(UsageProvider::class) {
    // Picks the concrete usage type from the "provider" field; unknown or missing providers use the default type.
    public override fun selectDeserializer(element: JsonElement): KSerializer<out UsageProvider> {
        // Matching is exact and case-sensitive. A non-object element, or a provider value that is
        // an object or array, throws instead of falling back; JSON null falls back.
        return when (element.jsonObject["provider"]?.jsonPrimitive?.content) {
            "nextbike" -> NextBikeDynamicUsageDto.serializer()
            "tier" -> TierDynamicUsageDto.serializer()
            "taxi_deutschland" -> TaxiDynamicUsageDto.serializer()
            else -> DefaultDynamicUsageDto.serializer()
        }
    }
}
