/*
 * Serializable feedback-store service result whose only data is a list of technical messages,
 * empty by default.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_FeedbackStore")
class FeedbackStoreResult(

    var techMsgL: List<String> = emptyList()

) : HCIServiceResult()
