/*
 * Serializable pair of an optional location and zone id, both defaulting to null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
public open class HCITariffVia(
    public var loc: HCILocation? = null,
    public var zoneId: String? = null
)
