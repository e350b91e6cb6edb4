/*
 * Carries the outcome of creating a subscription channel, decoded as an HCIServiceResult subtype.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent channel or techMsgL keys decode to null or an empty list; result has no default, so it is
 * required.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrChannelCreate")
public open class ServiceResultSubscrChannel(
    val result: HCISubscrResultStatus,
    public var channel: HCISubscrChannel? = null,
    @SerialName(value = "techMsgL")
    public var techMessages: List<String> = emptyList<String>()
) : HCIServiceResult()
