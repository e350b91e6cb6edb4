package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 *    Service result that returns the status of a subscription.
 */
@Serializable
class ServiceResultSubscrStatus(

    // Result 
    var result: HCISubscrResultStatus,

    // Technical messages.
    @SerialName("techMsgL") var techMessages: List<String> = emptyList()
) : HCIServiceResult()
