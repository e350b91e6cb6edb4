/*
 * Serializable feedback-search result holding feedback entries, technical messages and users, each
 * list defaulting to empty when absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_FeedbackSearch")
class FeedbackSearchResult(
    var feedbackL: List<HCIFeedback> = emptyList(),
    var techMsgL: List<String> = emptyList(),
    var userL: List<User> = emptyList()

) : HCIServiceResult()
