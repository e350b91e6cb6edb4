package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * One entity of a fare's common data: its ids and its texts (product names, classes, stations),
 * which the fare's properties refer to by index.
 */
@Serializable
data class TariffRow(
    val ids: List<String> = emptyList(),
    val products: List<String> = emptyList()
) {
    /** The texts of the entity, under the name that the ticket mapping reads them by. */
    val values: List<String>
        get() = products
}
