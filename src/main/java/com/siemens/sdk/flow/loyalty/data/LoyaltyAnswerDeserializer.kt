/*
 * Rebuilds a typed loyalty answer from a JSON object by reading its "type" tag and creating the
 * matching answer subclass. It reads idx and parameterName first, defaulting them to 0 and an
 * empty string. It then parses "value" in the shape that tag requires.
 */
package com.siemens.sdk.flow.loyalty.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

internal class LoyaltyAnswerDeserializer : JsonDeserializer<LoyaltyAnswer> {
    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): LoyaltyAnswer {
        val jObject = json?.asJsonObject
        val answerType = jObject?.get("type")?.asString
        val idx = jObject?.get("idx")?.asInt ?: 0
        val parameter = jObject?.get("parameterName")?.asString ?: ""
        // Tags are compared with QuestionParamType's toString(), so the JSON text must match it
        // exactly. A missing or unknown tag falls to the string branch.
        val answer = when (answerType) {
            QuestionParamType.STRING.toString() -> {
                val feedbackString = jObject!!.get("value").asString
                LoyaltyStringAnswer(parameter, idx, feedbackString)
            }
            QuestionParamType.BOOLEAN.toString() -> {
                val feedbackBoolean = jObject!!.get("value").asBoolean
                LoyaltyBooleanAnswer(parameter, idx, feedbackBoolean)
            }
            QuestionParamType.RADIO_GROUP.toString() -> {
                val feedBackInt = jObject!!.get("value").asInt
                LoyaltyIntAnswer(parameter, idx, feedBackInt)
            }
            QuestionParamType.BOOLEAN_GROUP.toString() -> {
                val feedbackBoolArray = jObject!!.get("value").asJsonArray
                val feedbackBoolList : List<Boolean> = feedbackBoolArray.map { it.asBoolean }.toMutableList()
                LoyaltyBooleanGroupAnswer(parameter, idx, feedbackBoolList)
            }
            QuestionParamType.RATING_GROUP.toString() -> {
                // Both keys and values become Int, e.g. {"1":4,"3":5} gives 1→4 and 3→5. A
                // non-numeric key throws NumberFormatException from toInt().
                val feedbackMap = jObject!!.get("value").asJsonObject.asMap()
                    .mapKeys { it.key.toInt() }
                    .mapValues { it.value.asInt }
                    .toMutableMap()
                LoyaltyRatingAnswer(parameter, idx, feedbackMap)
            }
            else -> {
                // This lookup is null-safe, so an absent value yields a string answer holding
                // null.
                val feedBackString = jObject?.get("value")?.asString
                LoyaltyStringAnswer(parameter, idx, feedBackString)
            }

        }
        return answer
    }

}
