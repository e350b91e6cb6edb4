/*
 * Serializable name–value pair under the short keys n and v; name is required, value optional.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCINamedValue")
open class NamedValue(
        @SerialName("n")
        var name: String,
        @SerialName("v")
        var value: String? = null
)
