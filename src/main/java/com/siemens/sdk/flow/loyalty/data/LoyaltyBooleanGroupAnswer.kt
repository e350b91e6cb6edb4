/*
 * Boolean-list answer tagged BOOLEAN_GROUP by default. Because parameter is @Transient, Gson
 * leaves it out and it only reaches the base class.
 */
package com.siemens.sdk.flow.loyalty.data

import com.google.gson.annotations.SerializedName

data class LoyaltyBooleanGroupAnswer constructor(
    @Transient private val parameter : String,
    @SerializedName("idx") var idx: Int,
    @SerializedName("value") var value : List<Boolean>?,
    @SerializedName("type") val type: QuestionParamType = QuestionParamType.BOOLEAN_GROUP,
):LoyaltyAnswer(parameter = parameter,  null)
