/*
 * Serializable outcome of deleting a subscription channel: a required status, the affected channel
 * if present, and technical messages that default to empty.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrChannelDelete")
public open class SubscrChannelDeleteResult(
    @SerialName("result")
    public var result: HCISubscrResultStatus,
    @SerialName("channel")
    public var channel: HCISubscrChannel? = null,
    @SerialName("techMsgL")
    public var techMsgL: List<String> = emptyList()
) : HCIServiceResult()
