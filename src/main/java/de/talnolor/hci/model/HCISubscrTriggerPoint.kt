/*
 * Serializable trigger point with required location, process and time; loc and proc name the keys.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class HCISubscrTriggerPoint(
    @SerialName("loc")
    var location: HCILocation,
    @SerialName("proc")
    var process: Int,
    var time: String
)
