/*
 * Serializable event group whose id, name and icoX value all default to null when absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class HCIEventGroup(
    @SerialName("icoX") var icoIndex: Int? = null,
    @SerialName("id") var groupId: String? = null,
    @SerialName("name") var groupName: String? = null
)
