package com.siemens.sdk.flow.loyalty.data

import com.google.gson.annotations.SerializedName

/** The ratings of a rating group, by option index. "parameter" stays out of the JSON. */
data class LoyaltyRatingAnswer constructor(
    @Transient private val parameter: String,
    @SerializedName("idx") var idx: Int,
    @SerializedName("value") var value: MutableMap<Int, Int>,
    @SerializedName("type") val type: QuestionParamType = QuestionParamType.RATING_GROUP,
) : LoyaltyAnswer(parameter = parameter, null)
