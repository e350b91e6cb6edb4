/*
 * Reports a subscription channel confirmation: its status, the channel and user ids, and technical
 * messages.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only techMsgL may be absent; the other fields have no defaults and must be present.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrChannelConfirm")
public class HciSubscrChannelConfirmResult(
    public var result: HCISubscrResultStatus,
    public var channelId: String,
    public var userId: String,
    @SerialName("techMsgL") public var techMessages: List<String> = emptyList(),
) : HCIServiceResult()
