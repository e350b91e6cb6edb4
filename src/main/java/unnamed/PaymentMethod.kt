/*
 * Gson-mapped pair of a payment type and its payload, read from JSON.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class PaymentMethod(
    @SerializedName("type")
    val type: String,
    @SerializedName("payload")
    val String: String
)
