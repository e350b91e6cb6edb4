/*
 * Holds a match error read from the JSON keys code, ctx, idx and puic; missing numeric keys become
 * zero.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class HCIHimMatchError(
    @SerialName("code")
    val code: Int = 0,
    @SerialName("ctx")
    val context: String? = null,
    @SerialName("idx")
    val index: Int = 0,
    @SerialName("puic")
    val puic: Int = 0
)
