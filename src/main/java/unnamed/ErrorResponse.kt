/*
 * Gson model of an error body with a message and a code.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("message") var message: String,
    @SerializedName("code") var code: String
)
