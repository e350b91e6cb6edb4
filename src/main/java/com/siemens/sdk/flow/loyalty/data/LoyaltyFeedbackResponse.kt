package com.siemens.sdk.flow.loyalty.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * "id" defaults to null so a response can be built before one is assigned. "voucherRef" is mutable
 * and can be set afterwards.
 */
internal data class LoyaltyFeedbackResponse(
    @SerializedName("id") val id : String? = null,
    @SerializedName("timestamp") val timestamp: Date,
    @SerializedName("voucherRef") var voucherRef : Int,
    @SerializedName("answers") val answers: List<LoyaltyAnswer>
):
    Serializable {

}
