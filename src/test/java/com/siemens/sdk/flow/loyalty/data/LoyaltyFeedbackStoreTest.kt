/*
 * Checks that a feedback response written with plain Gson reads back with each answer as its
 * concrete answer class. The list holds one answer of each of five kinds. The reader registers
 * LoyaltyAnswerDeserializer for the base type, so the subclass must be chosen from the stored JSON
 * alone.
 */
package com.siemens.sdk.flow.loyalty.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date

/**
 * Feedback answers are stored with plain Gson and read back through LoyaltyAnswerDeserializer
 * (LoyaltyFeedbackViewModel.saveResponse / getAnsweredResponses); the form then finds each answer
 * by its question's parameterName.
 */
class LoyaltyFeedbackStoreTest {

    @Test
    fun storedAnswersComeBackAsTheirKindUnderTheirQuestion() {
        val answers = listOf(
            LoyaltyBooleanAnswer("liked", 0, true),
            LoyaltyIntAnswer("channel", 1, 2),
            LoyaltyBooleanGroupAnswer("extras", 2, listOf(true, false)),
            LoyaltyRatingAnswer("stars", 3, mutableMapOf(1 to 4, 2 to 5)),
            LoyaltyStringAnswer("note", 4, "fine"),
        )
        val json = Gson().toJson(arrayListOf(LoyaltyFeedbackResponse("r1", Date(0), 7, answers)))

        val reader = Gson().newBuilder()
            .registerTypeAdapter(LoyaltyAnswer::class.java, LoyaltyAnswerDeserializer()).create()
        val type = object : TypeToken<ArrayList<LoyaltyFeedbackResponse>>() {}.type
        val read: ArrayList<LoyaltyFeedbackResponse> = reader.fromJson(json, type)

        assertEquals(7, read[0].voucherRef)
        // Answers are looked up by parameterName rather than by position, so the test does not
        // depend on the order the deserializer keeps.
        val byName = read[0].answers.associateBy { it.parameterName }
        assertEquals(true, (byName["liked"] as LoyaltyBooleanAnswer).value)
        assertEquals(2, (byName["channel"] as LoyaltyIntAnswer).value)
        assertEquals(listOf(true, false), (byName["extras"] as LoyaltyBooleanGroupAnswer).value)
        assertEquals(mapOf(1 to 4, 2 to 5), (byName["stars"] as LoyaltyRatingAnswer).value)
        assertEquals("fine", (byName["note"] as LoyaltyStringAnswer).value)
        // Fails if any answer was built as the base LoyaltyAnswer class rather than one of its
        // subclasses.
        assertTrue(read[0].answers.all { it.javaClass != LoyaltyAnswer::class.java })
    }
}
