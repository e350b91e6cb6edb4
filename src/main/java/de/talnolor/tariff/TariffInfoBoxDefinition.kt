/*
 * Serializable info box holding display texts, price parts and an optional tariff list, exposed
 * through MessageList. getMessageList returns the tariff list, while getMessage and
 * getMessageCount read the separate messages list. buildContentDescription joins price prefix,
 * price and suffix in that order.
 */
package de.talnolor.tariff

import de.talnolor.data.Message2
import de.talnolor.data.MessageHolder
import de.talnolor.data.MessageList
import de.talnolor.data.TariffFareSet
import de.talnolor.utils.TariffUtils
import kotlinx.serialization.Serializable

@Serializable
class TariffInfoBoxDefinition(
    private val messages: List<Message2?> = ArrayList(),
    val name: String? = null,
    val description: String? = null,
    val fromSection: String? = null,
    val toSection: String? = null,
    val subline: String? = null,
    val price: String? = null,
    val pricePrefix: String? = null,
    val priceSuffix: String? = null,
    val icon: String? = null,
    var tariffList: TariffList? = null,
    val externalLink: ExternalLink? = null,
    val fareSets: Collection<TariffFareSet?>? = null
) : MessageList {

    /**
     * Builds a new list on each call with at most one entry, the tariff list when set; the
     * messages list is never included.
     */
    override fun getMessageList(): ArrayList<MessageHolder> = arrayListOf<MessageHolder>().apply {
        tariffList?.let { add(it) }
    }

    /** The tariffs of the info box, as groups. */
    fun setTariffList(groups: List<TariffGroup>) {
        // Replaces any earlier tariff list, copying the groups into a mutable list with no
        // external link.
        tariffList = TariffList(groups.toMutableList(), externalLink = null)
    }

    /**
     * An index outside the list gives null instead of throwing.
     */
    override fun getMessage(index: Int): Message2? = messages.getOrNull(index)

    override fun getMessageCount(): Int = messages.size

    fun buildContentDescription(): StringBuilder {
        val sb = StringBuilder()

        // Null or empty parts are skipped; each kept part is followed by the end symbol
        // TariffUtils picks from the text built so far.
        pricePrefix?.takeIf { it.isNotEmpty() }?.let {
            sb.append(it)
            sb.append(TariffUtils.getContentDescEndSymbol(sb))
        }
        price?.takeIf { it.isNotEmpty() }?.let {
            sb.append(it)
            sb.append(TariffUtils.getContentDescEndSymbol(sb))
        }
        priceSuffix?.takeIf { it.isNotEmpty() }?.let {
            sb.append(it)
            sb.append(TariffUtils.getContentDescEndSymbol(sb))
        }

        return sb
    }
}
