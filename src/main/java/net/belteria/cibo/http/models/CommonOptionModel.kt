package net.belteria.cibo.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One key/value option as the check-in backend exchanges it, e.g. "lib_version" = "2.3.6".
 */
@Serializable
data class CommonOptionModel(
    @SerialName("Key") val key: String,
    @SerialName("Value") val value: String,
)
