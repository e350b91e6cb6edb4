package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Result of a GisSearch request.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_GisSearch")
public class GisSearchResult(
    public var preselectionL: List<Preselection> = emptyList(),
    public var refLoc: HCILocation? = null,
    public var techMsgL: List<String> = emptyList(),
) : HCIServiceResult()
