/*
 * Describes a direction record in serialized form, mapping short keys such as "did", "flg" and
 * "locX" onto readable properties. Absent keys leave the three integer lists empty, geoIndex at -1
 * and the other fields null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class HCIDirection(
    @SerialName("jnyRefL")
    var jnyRefL: List<Int> = emptyList(),
    @SerialName("locRefL")
    var locRefL: List<Int> = emptyList(),
    @SerialName("pRefL")
    var pRefL: List<Int> = emptyList(),
    @SerialName("did")
    var deviceId: String? = null,
    @SerialName("flg")
    var flags: String? = null,
    @SerialName("geo")
    var geoIndex: Int = -1,
    @SerialName("key")
    var key: String? = null,
    @SerialName("locX")
    var locationIndex: Int? = null,
    @SerialName("txt")
    var text: String? = null,
)
