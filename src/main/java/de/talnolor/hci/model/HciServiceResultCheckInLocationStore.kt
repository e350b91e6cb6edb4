/*
 * Serializable check-in location store result that adds to HCIServiceResult only a list of
 * technical message strings, empty by default.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_CheckInLocationStore")
public open class HciServiceResultCheckInLocationStore(
    public var techMsgL: List<String> = listOf()
) : HCIServiceResult()
