package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serializable LocGeoReach result with optional common info, positions, technical messages and a
 * nullable mapLayX integer; the defaults let decoding accept payloads that omit these fields.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_LocGeoReach")
class LocGeoReachResult(
    var common: CommonInfo? = null,
    var posL: List<HciReachPos> = emptyList(),
    var techMsgL: List<String> = emptyList(),
    var mapLayX: Int? = null

) : HCIServiceResult()
