/*
 * Serializable fare property record whose fields map to two-letter uppercase wire keys through
 * SerialName, so those keys rather than the Kotlin names are what decoding matches. Every field
 * has a default, so an absent key decodes to an empty list, a null string, zero or false.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class HCIFareProperties(
    @SerialName("NV")
    var nv: List<HCIFareNamedValue> = emptyList(),

    @SerialName("CC")
    var cc: String? = null,

    @SerialName("CF")
    var cf: String? = null,

    @SerialName("DF")
    var df: String? = null,

    @SerialName("FC")
    var fc: Int = 0,

    @SerialName("IR")
    var ir: Boolean = false,

    @SerialName("LA")
    var la: Int = 0,

    @SerialName("LN")
    var ln: Int = 0,

    @SerialName("PS")
    var ps: Int = 0,

    @SerialName("RC")
    var rc: String? = null,

    @SerialName("TF")
    var tf: Boolean = false,

    @SerialName("UA")
    var ua: Int = 0,

    @SerialName("UN")
    var un: Int = 0
)
