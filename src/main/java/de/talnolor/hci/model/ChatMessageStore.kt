/*
 * Declares a serializable service result that carries only a list of technical message strings,
 * empty by default.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_ChatMessageStore")
open class ChatMessageStore(
    var techMsgL: List<String> = emptyList()
) : HCIServiceResult()
