package com.siemens.sdk.flow.loyalty.data

import com.google.gson.annotations.SerializedName

/** A free-text answer. "parameter" is transient and stays out of the JSON. */
data class LoyaltyStringAnswer constructor(
    @Transient private val parameter: String,
    @SerializedName("idx") var idx: Int,
    @SerializedName("value") var value: String?,
    @SerializedName("type") val type: QuestionParamType = QuestionParamType.STRING,
) : LoyaltyAnswer(parameter = parameter, null)
