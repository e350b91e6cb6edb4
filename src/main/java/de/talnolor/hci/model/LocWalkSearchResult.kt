package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Answer to the LocWalkSearch.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_LocWalkSearch")
public class LocWalkSearchResult(
    public var common: CommonData? = null,
    public var locWalkL: List<LocWalk> = emptyList(),
    public var techMsgL: List<String> = emptyList(),
) : HCIServiceResult()
