/*
 * Gson request body for a check-in: the payload, the payment method and the selected id.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class CheckInRequest(
    @SerializedName("checkInPayload")
    val checkInPayload: CheckInPayload,
    @SerializedName("paymentMethod")
    val paymentMethod: PaymentMethod,
    @SerializedName("selectedKvpId")
    val selectedKvpId: Int = SettingsCache.getCachedValue()
)
