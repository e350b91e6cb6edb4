package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A filter on the locations an HCI request may return ("locFltrL"): [type] says what is
 * filtered, [mode] whether matches are kept or dropped, [value] the filter's argument; an
 * n-gram filter carries its ranges in [ngramm].
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationFilter")
open class LocationFilter @JvmOverloads constructor(
    var type: HCILocationFilterType? = null,
    var mode: LocationFilterMode? = null,
    var value: String? = null,
    var ngramm: LocationNGrammFilter? = null
)

/** The HCI name of [LocationFilter]. */
typealias HCILocationFilter = LocationFilter
