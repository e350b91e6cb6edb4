/*
 * Serializable result subtype that carries only technical message strings, empty by default.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_CheckInTripStore")
open class CheckInTripStoreResult(
    var techMsgL: List<String> = emptyList(),
) : HCIServiceResult()
