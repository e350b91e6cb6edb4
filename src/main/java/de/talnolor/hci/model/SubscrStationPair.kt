/*
 * Holds a stop, an optional direction stop and a both-directions flag as a serializable model.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding requires only stop, because dirStop defaults to null and bothDir defaults to false.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrStationPair")
public open class SubscrStationPair(
    public var stop: HCILocation,
    public var dirStop: HCILocation? = null,
    public var bothDir: Boolean = false
)
