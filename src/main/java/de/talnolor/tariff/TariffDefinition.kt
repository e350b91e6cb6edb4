/*
 * Holds one tariff as the app shows it: display texts, an optional external link, optional shop
 * product data, filter values and messages. It can be read from serialized data or built from a
 * link and product data alone. Ticket availability depends on whether the link is clickable.
 * Messages are exposed by index through MessageHolder.
 */
package de.talnolor.tariff

import android.content.Context
import de.talnolor.data.ConSection
import de.talnolor.data.Message2
import de.talnolor.data.MessageHolder
import de.talnolor.data.TariffProductData
import de.talnolor.data.TariffProductDataModel
import de.talnolor.data.TariffProductWrapper
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx serialization treats each field as optional when
 * reading.
 */
@Serializable
data class TariffDefinition(
    val nameText: String? = null,
    val descriptionText: String? = null,
    val detailsText: String? = null,
    val iconName: String? = null,
    val priceText: String? = null,
    val priceSuffix: String? = null,
    val pricePrefix: String? = null,
    val buttonText: String? = null,
    val externalLink: ExternalLink? = null,
    val tariffProductData: TariffProductDataModel? = null,
    val reconstructionKey: String? = null,
    var externalLinkFareInfo: ExternalLink? = null,
    var startSection: ConSection? = null,
    val isUsingDefaultButtonText: Boolean = false,
    val filterValues: Map<String, List<String>?> = HashMap(),
    var messages: List<Message2?> = ArrayList(),
) : MessageHolder {

    /**
     * Every text, including name and description, stays null; the server reference is stored as
     * reconstructionKey.
     */
    constructor(link: ExternalLink?, productData: TariffProductDataModel, tariffProductDataServerRef: String?) : this(
        detailsText = null, iconName = null, priceText = null, priceSuffix = null, pricePrefix = null, buttonText = null, externalLink = link,
        tariffProductData = productData, reconstructionKey = tariffProductDataServerRef
    )

    /** Bought in the app: the tariff's link leads into one of the app's ticket flows. */
    val isBuyableOnline: Boolean
        get() = TariffLinks.isInlineLinkType(externalLink?.type)

    /**
     * False without a link; otherwise the link's suspending isClickable check decides.
     */
    suspend fun isTicketAvailable(context: Context): Boolean {
        return externalLink?.isClickable(context) ?: false
    }

    /** The ticket shop's product of this tariff, or null if it has none. */
    fun getShopData(): TariffProductData? = tariffProductData?.let { TariffProductWrapper(it) }

    /**
     * Returns null both for an index out of range and for a null entry.
     */
    override fun getMessage(index: Int): Message2? {
        return messages.getOrNull(index)
    }

    /**
     * The count includes null entries.
     */
    override fun getMessageCount(): Int {
        return messages.size
    }
}
