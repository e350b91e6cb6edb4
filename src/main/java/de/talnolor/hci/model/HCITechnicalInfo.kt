/*
 * Serializable key with an optional context and value, where value is read from JSON key val,
 * which is a Kotlin keyword.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class HCITechnicalInfo(
    var key: String,
    var ctx: String? = null,
    @SerialName("val")
    var value: String? = null
)
