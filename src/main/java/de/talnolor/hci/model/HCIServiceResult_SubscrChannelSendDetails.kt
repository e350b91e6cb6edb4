package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails without result; a missing techMsgL becomes an empty list.
 */
@Serializable
class HCIServiceResult_SubscrChannelSendDetails(
    /*
* Indicator if the subscription was executed successfully.
*/
    var result: HCISubscrResultStatus,

    /*
* Additional technical messages about the result of the request.
*/
    var techMsgL: List<String> = listOf()
) : HCIServiceResult()
