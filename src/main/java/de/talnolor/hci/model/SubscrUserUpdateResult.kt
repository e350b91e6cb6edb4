/*
 * Models a SubscrUserUpdate service result for kotlinx.serialization. Decoding fails when result
 * or userId is missing, since neither has a default, and techMsgList is read from the key
 * techMsgL.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrUserUpdate")
open class SubscrUserUpdateResult(
    var result: HCISubscrResultStatus,
    var userId: String,
    var details: SubscrDetails? = null,

    @SerialName("techMsgL")
    var techMsgList: List<String> = emptyList(),
) : HCIServiceResult()
