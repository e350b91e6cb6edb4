package net.belteria.cibo.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Body the backend sends with a failed request; error is absent on success.
 */
@Serializable
data class ErrorResponse(
    @SerialName("Error") val error: ErrorDetail? = null,
) {
    @Serializable
    data class ErrorDetail(
        @SerialName("Code") val code: Int,
        @SerialName("Message") val message: String? = null,
    )
}
