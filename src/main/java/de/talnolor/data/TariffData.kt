/*
 * Holds a serializable tariff response, maps its booking result to a ticket model, and exposes its
 * messages by position through MessageHolder. Defaults let a payload missing any field still
 * deserialize.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
data class TariffData(
    val messages: List<Message2> = mutableListOf(),
    val totalPrice: TariffPrice? = null,
    val externalContent: ExternalContentObject? = null,
    val quickActionExternalContent: ExternalContentObject? = null,
    val connectionSummaryExternalContent: ExternalContentObject? = null,
    val overviewExternalContent: ExternalContentObject? = null,
    val stickyExternalContent: ExternalContentObject? = null,
    val infoBoxGroups: Collection<TariffInfoBoxGroup> = mutableListOf(),
    val fareSets: Collection<TariffFareSet> = mutableListOf(),
    val tariffReconstructionKey: String? = null,
    val variantList: List<TariffVariant>? = null,
    val additionalData: String? = null,
    val bookingResult: TariffBookingResult? = null,
    val showTariffInfoBoxesInDetails: Boolean = true,
    val reloadTariffs: Boolean = false
) : MessageHolder {
    /** Returns null when no data is given or mapping fails. */
    fun parseBookingResult(tariffData: String?, type: LinkType?): TariffProductDataModel? {
        if (tariffData == null) return null
        return try {
            // The instance's own bookingResult and tariffReconstructionKey go to the mapper along
            // with the given data and type.
            EosTicketMapper.createEosTicket(bookingResult, tariffData, tariffReconstructionKey, type)
        } catch (e: Exception) {
            null
        }
    }

    override fun getMessage(index: Int) =
        messages.getOrNull(index)

    override fun getMessageCount() =
        messages.size
}
