package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A key-value property pair.
 */
@Serializable
public class HCIPropertyPair(
    @SerialName(value = "k") public var key: String,
    @SerialName(value = "v") public var `value`: String
)
