package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Result of deleting a push subscription: its status and the id of the deleted subscription. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrDelete")
open class SubscrDelete(
    var result: HCISubscrResultStatus,
    var subscrId: Int = 0,
    var techMsgL: List<String> = emptyList(),
) : HCIServiceResult()
