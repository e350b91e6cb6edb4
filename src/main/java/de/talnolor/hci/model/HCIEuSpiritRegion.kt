/*
 * Serializable region entry pairing a name with a prvCtx string, both required.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIEuSpiritRegion(
    // Region Name
    var name: String,
    var prvCtx: String,
)
