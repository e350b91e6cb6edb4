/*
 * Serializable region; the category, the integer extId and the name are all required.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIRegion(
    var cat: RegionCategory,
    var extId: Int,
    var name: String
)
