/*
 * Serializable holder needing only fid; the other fields default to null, an empty list and false.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
class HCIClientFilter(
    var fid: String,
    var gui: HCIClientFilterGui? = null,
    var optL: List<HCIClientFilterOption> = emptyList(),
    var persist: Boolean = false
)
