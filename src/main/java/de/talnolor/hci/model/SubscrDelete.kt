package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Result of the SubscrDelete service: whether the subscription [subscrId] was deleted.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrDelete")
open class SubscrDelete(
    var result: ResultInfo,
    var subscrId: Int,
    var techMsgL: List<String> = listOf()
) : HCIServiceResult()
