/*
 * Models a serializable fare token with actions, an optional mode and type, and a count read from
 * the num field.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All defaults let an empty object decode.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIFareToken")
public open class FareToken(
    public var actions: List<HCIFareTokenAction> = emptyList(),
    public var mode: HCIFareTokenMode? = null,
    @SerialName("num")
    public var count: Int? = null,
    public var type: String? = null,
)
