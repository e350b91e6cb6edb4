/*
 * Serializable HCIServiceResult subtype holding a status, user id, optional details and technical
 * messages.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails without result and userId, since neither has a default; a missing subscrId
 * becomes 0.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrUpdate")
open class SubscrUpdateResult(
    var result: HCISubscrResultStatus,
    var userId: String,
    var details: ServiceDetails? = null,
    var techMsgL: List<String> = emptyList(),
    var subscrId: Int = 0
) : HCIServiceResult()
