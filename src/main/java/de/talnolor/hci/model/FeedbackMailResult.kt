/*
 * Serializable result of a feedback mail service call, carrying only a list of technical messages.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName string is the name this subclass is encoded and decoded under.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_FeedbackMail")
open class FeedbackMailResult(
    var techMsgL: List<String> = emptyList()
) : HCIServiceResult()
