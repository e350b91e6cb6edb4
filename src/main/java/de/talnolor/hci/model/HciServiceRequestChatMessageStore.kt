/*
 * Serializable service request that wraps one chat message; msg has no default, so decoded input
 * must contain it.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(value = "de.talnolor.hci.model.HCIServiceRequest_ChatMessageStore")
public open class HciServiceRequestChatMessageStore(public var msg: ChatMessage) : HCIServiceRequest()
