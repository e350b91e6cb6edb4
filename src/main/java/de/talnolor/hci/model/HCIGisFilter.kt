/*
 * Serializable filter needing mode and type; profile and meta default to null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIGisFilter(
    var mode: GisFilterMode,
    var type: GisFilterType,
    var profile: GisFilterProfile? = null,
    var meta: String? = null,
)
