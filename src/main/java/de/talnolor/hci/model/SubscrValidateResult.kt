/*
 * Serializable subscription validation reply; result and badServiceDays have no defaults, so
 * decoding fails when either is absent, while techMsgL defaults to empty.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrValidate")
open class SubscrValidateResult(
    var result: HCISubscrResultStatus,
    var badServiceDays: List<HCISubscrBadServiceDay>,
    var techMsgL: List<String> = emptyList()
) : HCIServiceResult()
