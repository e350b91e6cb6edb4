/*
 * Serializable subscription event whose id is required; the JSON keys id and cat map to
 * subscriptionId and category, and every other field is optional.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class HCISubscrEventHIM(
    @SerialName("id")
    var subscriptionId: String,
    @SerialName("cat")
    var category: Int? = null,
    var content: String? = null,
    var extId: String? = null,
    var received: String? = null,
    var title: String? = null,
    var updated: Boolean = false
)
