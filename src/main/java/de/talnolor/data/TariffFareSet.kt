/*
 * Serializable fare group with its messages; every list and section selector has a default, so
 * absent JSON fields decode to empty values.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
data class TariffFareSet(
    val messages: List<Message2> = ArrayList(),
    val name: String? = null,
    val description: String? = null,
    val fares: List<TariffFare> = ArrayList(),
    val iconName: String? = null,
    val startSection: SectionSelector = SectionSelector(),
    val targetSection: SectionSelector = SectionSelector(),
) : MessageHolder {
    /**
     * An index outside the list gives null rather than throwing.
     */
    override fun getMessage(i: Int) = messages.getOrNull(i)
    override fun getMessageCount() = messages.size
}
