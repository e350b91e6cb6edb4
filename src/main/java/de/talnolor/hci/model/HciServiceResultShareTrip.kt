/*
 * Models the share-trip service result as an HCIServiceResult subtype carrying optional common
 * data, technical messages and share texts, with both lists defaulting to empty.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_ShareTrip")
public open class HciServiceResultShareTrip(
    public var common: CommonData? = null,
    public var techMsgL: List<String> = emptyList(),
    public var texts: List<HCIShareText> = emptyList(),
) : HCIServiceResult()
