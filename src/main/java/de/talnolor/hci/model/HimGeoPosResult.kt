/*
 * Models a geo-position service result as a serializable subtype of HCIServiceResult. Its serial
 * name is the type name kotlinx.serialization uses to pick it as a frame's result. lastUpd reads
 * and writes the private _lastUpd field through a delegate with a fixed tag.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys missing from the input fall back to defaults: empty lists and null for the nullable fields.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_HimGeoPos")
open class HimGeoPosResult(
    @SerialName("common")
    var common: CommonData? = null,

    @SerialName("edgeRefL")
    var edgeRefL: List<Int> = emptyList(),

    @SerialName("msgRefL")
    var msgRefL: List<Int> = emptyList(),

    @SerialName("regionRefL")
    var regionRefL: List<Int> = emptyList(),

    @SerialName("techMsgL")
    var techMsgL: List<String> = emptyList(),

    @SerialName("lastUpd")
    private var _lastUpd: String? = null,
) : HCIServiceResult() {

    // Reads and writes the serialized _lastUpd value through the tagged delegate
    var lastUpd: String? by ValueDelegates.nullable(::_lastUpd, "DBNETZZUGRADAR.2")
}
