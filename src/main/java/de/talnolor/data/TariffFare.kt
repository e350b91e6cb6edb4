/*
 * Holds one fare offer decoded from JSON and exposes its messages by index through MessageHolder.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing JSON fields decode to empty collections, null or false.
 */
@Serializable
data class TariffFare(
    val messages: List<Message2> = ArrayList(),
    val name: String? = null,
    val description: String? = null,
    val details: String? = null,
    val iconName: String? = null,
    val tickets: List<TariffTicket> = ArrayList(),
    val price: TariffPrice? = null,
    val externalContent: ExternalContentObject? = null,
    val infoExternalContent: ExternalContentObject? = null,
    val filterProperties: Map<String, List<String>> = HashMap(),
    val isFromPrice: Boolean = false,
    val startSection: SectionSelector = SectionSelector(),
    val targetSection: SectionSelector = SectionSelector(),
) : MessageHolder {
    override fun getMessageCount(): Int = messages.size

    /**
     * An index that is out of range or negative returns null instead of throwing.
     */
    override fun getMessage(i: Int): Message2? = messages.getOrNull(i)
}
