/*
 * Serializable LocWalkDetails result holding common data, location walks and technical messages.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode to null or an empty list.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_LocWalkDetails")
open class LocWalkDetailsResult(
        var common: CommonData? = null,
        var locWalkL: List<LocWalk> = emptyList(),
        var techMsgL: List<String> = emptyList()
    ) : HCIServiceResult()
