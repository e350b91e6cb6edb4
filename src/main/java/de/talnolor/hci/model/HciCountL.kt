package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One content of a message (cntL): a text, a phone number, a mail address, ... and its kind. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIMessageContent")
open class HciCountL(
    var type: MessageContentType = MessageContentType.U,
    var content: String? = null,
)
