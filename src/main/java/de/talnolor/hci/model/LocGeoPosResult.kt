/*
 * Result of a geo-position location lookup, giving the found locations with optional common data
 * and technical messages.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding still succeeds when any field is absent.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_LocGeoPos")
open class HCIServiceResult_LocGeoPos(
    var common: CommonData? = null,
    var locL: List<HCILocation> = emptyList(),
    var techMsgL: List<String> = emptyList()
) : HCIServiceResult()
