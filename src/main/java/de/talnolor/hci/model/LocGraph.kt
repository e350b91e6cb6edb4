package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Result of a location graph request: the graph's locations and journeys come in common. */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_LocGraph")
open class LocGraph(
    var common: CommonData? = null,
    var techMsgL: List<String> = emptyList(),
) : HCIServiceResult()
