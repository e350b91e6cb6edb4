/*
 * Serializable holder for a list of journey products, empty by default.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCICombinedProduct(
    var jnyProdL: List<HCIJourneyProduct> = emptyList(),
)
