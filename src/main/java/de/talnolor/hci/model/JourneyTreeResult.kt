/*
 * Holds a journey tree response: HCIJourneyTreeNode entries plus optional common data.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent lists decode as empty and absent common as null.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_JourneyTree")
public open class JourneyTreeResult(
    public var common: CommonData? = null,
    public var jnyTreeNodeL: List<HCIJourneyTreeNode> = emptyList(),
    public var techMsgL: List<String> = emptyList(),
) : HCIServiceResult() {
}
