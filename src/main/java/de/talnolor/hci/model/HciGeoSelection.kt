/*
 * Serializable geographic selection with an optional rect and an optional ring, both null by
 * default; nothing here requires either one to be set.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIGeoSelection")
public open class HciGeoSelection(
    public var rect: HCIGeoRect? = null,
    public var ring: HCIGeoRing? = null
)
