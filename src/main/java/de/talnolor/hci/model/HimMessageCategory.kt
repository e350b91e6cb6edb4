/*
 * Serializable model pairing a required integer id with an optional name that defaults to null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMessageCategory")
public open class HimMessageCategory(
    public var id: Int,
    public var name: String? = null,
)
