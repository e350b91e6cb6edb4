/*
 * Holds a message search result, decoded through kotlinx.serialization as an HCIServiceResult
 * subtype.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys absent from the input decode to null or an empty list through the defaults.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_HimSearch")
open class HCIServiceResult_HimSearch(
    var common: CommonData? = null,
    @SerialName("msgL")
    var messages: List<HCIHimMessage> = listOf(),
    @SerialName("techInfoL")
    var techInfos: List<HCITechnicalInfo> = listOf(),
    @SerialName("techMsgL")
    var techMsgs: List<String> = listOf(),
) : HCIServiceResult()
