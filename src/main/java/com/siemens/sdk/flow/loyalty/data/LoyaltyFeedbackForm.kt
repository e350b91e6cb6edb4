/*
 * Holds a feedback form's id and its questions, mapped from the JSON fields "id" and "questions",
 * and is Java-serializable.
 */
package com.siemens.sdk.flow.loyalty.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

internal data class LoyaltyFeedbackForm constructor(
    @SerializedName("id") val id: Int,
    @SerializedName("questions") val questions: List<LoyaltyQuestionItem>,
) : Serializable
