/*
 * Holds the fields of a tariff information box and exposes its messages by position through
 * MessageHolder; both section selectors default to the unset value.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
data class TariffInfoBox(
    val messages: List<Message2> = ArrayList(),
    val fareSetList: Collection<TariffFareSet?>? = null,
    val title: String? = null,
    val externalContent: ExternalContentObject? = null,
    val subline: String? = null,
    val description: String? = null,
    val icon: String? = null,
    val price: TariffPrice? = null,
    val fromSection: SectionSelector = SectionSelector(),
    val toSection: SectionSelector = SectionSelector()
) : MessageHolder {

    override fun getMessage(index: Int): Message2? {
        // An out-of-range index, including a negative one, returns null instead of throwing.
        return messages.getOrNull(index)
    }

    override fun getMessageCount(): Int {
        return messages.size
    }
}
