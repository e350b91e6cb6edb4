/*
 * Serializable global identifier with an optional type.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * globalId is read and written under the key id.
 */
@Serializable
public open class HCIGlobalId(
    @SerialName(value = "id")
    var globalId: String,
    var type: String? = null
)
