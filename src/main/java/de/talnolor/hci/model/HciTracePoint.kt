/*
 * Serializable trace point that pairs a coordinate (crd) with separate dateDB/dateDE and
 * timeDB/timeDE strings under short wire names.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When decoding, crd and the four date and time strings are required because they have no
 * defaults; dev, ori and sp fall back to -1 when the input omits them.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITracePoint")
public open class HciTracePoint(
    @SerialName("crd") public var coordinate: HCICoord,
    @SerialName("dateDB") public var dateDb: String,
    @SerialName("dateDE") public var dateDe: String,
    @SerialName("timeDB") public var timeDb: String,
    @SerialName("timeDE") public var timeDe: String,
    @SerialName("dev") public var deviation: Int = -1,
    @SerialName("ori") public var origin: Int = -1,
    @SerialName("sp") public var stopPoint: Int = -1
)
