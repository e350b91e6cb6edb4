/*
 * Models one option of a subscription channel as a pair of an option type and a string value.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both keys are required when decoding.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrChannelOption")
public open class SubscrChannelOption(
    @SerialName(value = "type")
    public var type: SubscrOptionType,
    @SerialName(value = "value")
    public var `value`: kotlin.String
)
