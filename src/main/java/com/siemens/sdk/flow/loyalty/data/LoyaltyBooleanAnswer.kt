/*
 * Boolean answer whose type defaults to BOOLEAN, so its JSON carries the tag that
 * LoyaltyAnswerDeserializer switches on.
 */
package com.siemens.sdk.flow.loyalty.data

import com.google.gson.annotations.SerializedName

data class LoyaltyBooleanAnswer constructor(
    @Transient private val parameter : String,
    @SerializedName("idx") var idx: Int,
    @SerializedName("value") var value: Boolean?,
    @SerializedName("type") val type: QuestionParamType = QuestionParamType.BOOLEAN,
):LoyaltyAnswer(parameter = parameter,  null)
{
}
