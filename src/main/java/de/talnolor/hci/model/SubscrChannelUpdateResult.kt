/*
 * Result of a subscription channel update, giving a status with an optional channel and technical
 * messages.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * result has no default and must appear in input, while channel and techMsgL fall back to null and
 * an empty list.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrChannelUpdate")
open class SubscrChannelUpdateResult(
    var result: HCISubscrResultStatus,
    var channel: HCISubscrChannel? = null,
    var techMsgL: List<String> = emptyList()
) : HCIServiceResult()
