/*
 * Integer answer tagged RADIO_GROUP by default, which LoyaltyAnswerDeserializer builds for
 * radio-group values. Its parameter stays out of JSON through @Transient.
 */
package com.siemens.sdk.flow.loyalty.data

import com.google.gson.annotations.SerializedName

data class LoyaltyIntAnswer constructor(
    @Transient private val parameter : String,
    @SerializedName("idx") var idx: Int,
    @SerializedName("value") var value : Int?,
    @SerializedName("type") val type: QuestionParamType = QuestionParamType.RADIO_GROUP,
):LoyaltyAnswer(parameter = parameter,  null) {

}
