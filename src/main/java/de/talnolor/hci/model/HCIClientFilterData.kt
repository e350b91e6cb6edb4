/*
 * Holds one client filter: a required fid and an optional value, sent under the key "val".
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class HCIClientFilterData(
    var fid: String,
    @SerialName("val")
    var value: String? = null
)
