/*
 * Holds a check-in location search response as an HCIServiceResult subtype.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding tolerates absent keys.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_CheckInLocationSearch")
public open class CheckInLocationSearchResult(
    public var common: CommonData? = null,
    public var locL: List<HCILocation> = emptyList(),
    public var techMsgL: List<String> = emptyList(),
) : HCIServiceResult() {
}
