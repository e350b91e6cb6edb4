/*
 * Serializable provider record whose four fields are all nullable and default to null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIProvider(
    var extCont: HCIExternalContent? = null,
    var id: String? = null,
    var name: String? = null,
    var region: String? = null
)
