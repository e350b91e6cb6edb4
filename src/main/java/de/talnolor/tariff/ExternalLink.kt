/*
 * Holds one serializable external link, with optional tariff, connection, request and location
 * data that callers fill in after construction. Secondary constructors fill only some fields.
 * isAvailable treats a link as available unless its type is null or a tariff-with-EOS-mobile-shop
 * type; such a link is then checked against its tariff product data. isClickable reuses
 * isAvailable for the EOS type and otherwise defers to TariffLinks.
 */
package de.talnolor.tariff

import android.content.Context
import de.talnolor.data.Connection
import de.talnolor.data.ExternalLinkContentType
import de.talnolor.data.LinkType
import de.talnolor.data.Location
import de.talnolor.data.TariffProductWrapper
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.ticketing.TicketingManager
import de.talnolor.utils.ConnectionRequestParamsAsStringSerializer
import kotlinx.serialization.Serializable

@Serializable
data class ExternalLink(
    val text: String? = "",
    val iconName: String? = null,
    val type: LinkType? = LinkType.WITHOUT_CONTENT,
    var provider: String? = null,
    val content: String? = null,
    var tariffDefinition: TariffDefinition? = null,
    var connection: Connection? = null,
    @Serializable(with = ConnectionRequestParamsAsStringSerializer::class)
    var requestParams: ConnectionRequest? = null,
    var location: Location? = null,
    var tariffInfoBox: TariffInfoBoxDefinition? = null,
    var urlAppAlternativeExternalLink: ExternalLink? = null,
) {

    constructor(
        text: String?,
        iconName: String?,
        type: LinkType?,
        content: String?
    ) : this(text, iconName, type, content = content, tariffDefinition = null)

    @JvmOverloads
    constructor(
        text: String?,
        iconName: String?,
        type: LinkType?,
        content: String?,
        provider: String?,
        tariffText: String? = null
    ) : this(text, iconName, type, provider, content, tariffDefinition = null) {
        // Runs after the primary constructor, so tariffDefinition is never null here, even when
        // tariffText is null.
        this.tariffDefinition = TariffDefinition(nameText = tariffText)
    }

    /** A link of the given content type, which names the link type. */
    constructor(text: String?, contentType: ExternalLinkContentType, content: String?) :
        this(text, null, LinkType.valueOf(contentType.name), content)

    /** The connection the link is for, with the request that found it. */
    fun setConnection(connection: Connection?, requestParams: ConnectionRequest?) {
        // Both are set together so the connection and the request that found it stay paired.
        this.connection = connection
        this.requestParams = requestParams
    }

    /**
     * @return the availability of the given external link
     */
    suspend fun isAvailable(context: Context): Boolean {
        // A null type skips this shortcut and goes through the tariff checks below, like an EOS
        // type.
        if (type != null && !type.isTariffWithEosMobileShop()) {
            return true
        }
        // Without tariff product data the link counts as unavailable.
        val tariffProductDataModel = tariffDefinition?.tariffProductData ?: return false

        // Only flat-fare products ask the ticket connector; every other product is available.
        return if (tariffProductDataModel.isFlatFare) {
            val ticketEosConnector =
                TicketingManager.createProvider(TicketEosConnector::class.java)
            ticketEosConnector.isTicketAvailable(context, TariffProductWrapper(tariffProductDataModel))
        } else {
            true
        }
    }

    /**
     * @return whether the given external link is clickable
     */
    suspend fun isClickable(context: Context): Boolean {
        // A null type reaches isInlineLinkType(null) rather than isAvailable.
        return if (type != null && type.isTariffWithEosMobileShop()) {
            isAvailable(context)
        } else {
            TariffLinks.isInlineLinkType(type)
        }
    }

}
