package de.talnolor.tariff

import android.content.Context
import de.talnolor.android.R
import de.talnolor.data.Connection
import de.talnolor.data.Message2
import de.talnolor.data.selectNode
import de.talnolor.data.TariffData
import de.talnolor.data.TariffFareSet
import de.talnolor.data.TariffTicket
import de.talnolor.data.ExternalContentObject
import de.talnolor.data.ExternalLinkContentType
import de.talnolor.data.LinkType
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.utils.TariffUtils
import java.util.ArrayList

/**
 * Object that contains various functions to convert between [TariffData]/[TariffFareSet] and [TariffDefinition] or [TariffGroup]
 */
object TariffConverter {
    /**
     * Creates an [ExternalLink] from an [ExternalContentObject] that may contain relevant tariff data.
     *
     * External content with the given tariff data that either does not have external content
     * or the external content does not contain relevant tariff data returns null.
     *
     * @param context    used to obtain certain texts from resources
     * @param connection the [Connection] for which the tariff data applies
     * @param request    the used [ConnectionRequest]
     *
     * @return ExternalLink or null
     */
    @JvmStatic
    fun createConnectionLink(context: Context, connection: Connection, request: ConnectionRequest?): ExternalLink? {
        // Null when the connection has no tariff data or createLink yields no link; connection and
        // request are attached only to a created link.
        return connection.getTariff()?.let { tariffData ->
            createLink(context, tariffData.connectionSummaryExternalContent, tariffData, connection)?.apply {
                this.connection = connection
                requestParams = request
            }
        }
    }

    /**
     * Converts the info box groups of the given [TariffData] into [TariffInfoBoxGroupDefinition]s.
     *
     * @param context    used to obtain certain texts from resources
     * @param tariffData the [TariffData] to use, can be null
     * @param connection the [Connection] for which the tariff data applies
     *
     * @return the converted groups, or an empty list if there are none
     */
    @JvmStatic
    fun buildSections(
        context: Context,
        tariffData: TariffData?,
        connection: Connection
    ): List<TariffInfoBoxGroupDefinition> {
        // Null tariffData or null infoBoxGroups gives an empty list. Messages are read by index
        // from 0 to messageCount, so a count of 0 gives no messages.
        return tariffData?.infoBoxGroups?.map { infoBoxGroup ->

            val messages = (0 until infoBoxGroup.messageCount).map { index -> infoBoxGroup.getMessage(index)  }

            // Nested tariff groups are built from connection.tariff, not from the tariffData
            // parameter; from/to locations are null when the section selects no node.
            val infoBoxes = infoBoxGroup.tariffInfoBoxList.map { tariffInfoBox ->
                TariffInfoBoxDefinition(
                    (0 until tariffInfoBox.messageCount).map { index -> tariffInfoBox.getMessage(index) },
                    tariffInfoBox.title,
                    tariffInfoBox.description,
                    connection.selectNode(tariffInfoBox.fromSection)?.origin?.location?.toString(),
                    connection.selectNode(tariffInfoBox.toSection)?.destination?.location?.toString(),
                    tariffInfoBox.subline,
                    TariffUtils.getCurrencyString(context, tariffInfoBox.price),
                    tariffInfoBox.price?.prefix,
                    tariffInfoBox.price?.suffix,
                    tariffInfoBox.icon,
                    buildTariffGroups(context, connection.getTariff(), tariffInfoBox.fareSetList, connection),
                    createLink(context, tariffInfoBox.externalContent, tariffData, connection),
                    tariffInfoBox.fareSetList
                )
            }.toList()
            TariffInfoBoxGroupDefinition(infoBoxGroup.caption, infoBoxes, messages)
        } ?: emptyList()
    }

    /**
     * Container function to convert a [TariffData] into a [TariffList] that
     * contains [TariffGroup]s, [TariffDefinition]s and links.
     *
     * Requires a valid connection to properly convert all section data.
     *
     * @param context    used to obtain certain texts from resources
     * @param tariffData TariffData to convert, can be null
     * @param isRefreshContext if tickets not meant for the overview are skipped
     * @param connection the [Connection] for which the tariff data applies
     *
     * @return TariffList
     *
     * @see buildTariffGroups
     * @see createTariffDefinition
     */
    @JvmStatic
    fun buildTariffResult(context: Context, tariffData: TariffData?, isRefreshContext: Boolean, connection: Connection?): TariffList {
        val groupDefinitions: MutableList<TariffGroup> = ArrayList()
        var filteredTariffList: MutableList<TariffDefinition>
        var showFilterButton = false
        var hasOfflineTickets = false

        var externalContentLink: ExternalLink?
        var quickActionLink: ExternalLink?
        var overviewExcludingRestrictedLink: ExternalLink?
        var stickyInfoLink: ExternalLink?

        var messages: List<Message2> = ArrayList()

        var showToponyms = true

        if (tariffData != null) {
            // Add each TariffGroup-equivalent from tariffData to the collection of global groupDefinitions
            for (group in tariffData.fareSets) {
                // Reset per fare set; a fare set whose tickets were all skipped adds no group at
                // all.
                filteredTariffList = ArrayList()
                var fareInfoLink: ExternalLink?
                for (tariffGroup in group.fares) {
                    // the fare's own start section if valid, otherwise the one of its fare set
                    val startSection = tariffGroup.startSection.takeIf { it.isValid() } ?: group.startSection

                    // Example: a fare set with one hidden and one overview ticket yields both
                    // flags true, and two definitions normally but one in a refresh context.
                    for (tariff in tariffGroup.tickets) {
                        // tickets not meant for the overview are flagged and only skipped in a refresh context
                        if (!tariff.showInOverview) {
                            hasOfflineTickets = true
                            if (isRefreshContext) continue
                        } else {
                            showFilterButton = true
                        }

                        val tariffDefinition = createTariffDefinition(context, tariffData, tariff, connection, tariffGroup.iconName)

                        // Rebuilt for every ticket, so each fare info link points back at its own
                        // definition rather than the one of a sibling ticket.
                        fareInfoLink = tariffGroup.infoExternalContent?.let {
                            TariffLinks.createExternalLink(it, tariffData, context).apply {
                                this.connection = connection
                                this.tariffDefinition = tariffDefinition
                            }
                        }

                        tariffDefinition.messages = tariffGroup.messages

                        // Null whenever no connection is given, since sections can only be
                        // resolved against a connection.
                        tariffDefinition.startSection = connection?.selectNode(startSection)
                        tariffDefinition.externalLinkFareInfo = fareInfoLink

                        filteredTariffList.add(tariffDefinition)
                    }
                }
                if (filteredTariffList.isNotEmpty())
                    groupDefinitions.add(TariffGroup(group.name, group.description, filteredTariffList, group.iconName, group.messages))
            }

            // Each of these links is null unless its content type is an inline link type; see
            // createLink.
            externalContentLink = createLink(context, tariffData.externalContent, tariffData, connection)
            quickActionLink = createLink(context, tariffData.quickActionExternalContent, tariffData, connection)
            overviewExcludingRestrictedLink = createLink(context, tariffData.overviewExternalContent, tariffData, connection)
            stickyInfoLink = createLink(context, tariffData.stickyExternalContent, tariffData, connection)

            messages = tariffData.messages

            // Stays true when there is no tariff data.
            showToponyms = tariffData.showTariffInfoBoxesInDetails
        } else {
            externalContentLink = null
            quickActionLink = null
            overviewExcludingRestrictedLink = null
            stickyInfoLink = null
        }

        return TariffList(groupDefinitions, showFilterButton, hasOfflineTickets, externalContentLink, quickActionLink, overviewExcludingRestrictedLink, stickyInfoLink, messages, showTariffInfoBoxesInDetails = showToponyms)
    }

    /**
     * Returns null unless the content and its type are present and the type is an inline link
     * type. The created link carries a definition that references the link itself.
     */
    fun createLink(context: Context, externalContent: ExternalContentObject?,
                   tariffData: TariffData, connection: Connection?): ExternalLink? {
        val contentType = externalContent?.content?.type
        return if (externalContent != null && contentType != null && TariffLinks.isInlineLinkType(contentType)) {
            TariffLinks.createExternalLink(externalContent, tariffData, context).apply {
                // The link's served type and decoded content, as in createTariffDefinition.
                val bookingResult = if (type?.isTariffWithEosMobileShop() == true) tariffData.parseBookingResult(content, type) else null
                // Null without a connection, and for any type other than TARIFF_WITH_WEB.
                val reconstructionKey = connection?.reconstructionKey.takeIf { contentType == ExternalLinkContentType.TARIFF_WITH_WEB }
                tariffDefinition = (
                        when (contentType) {
                            // XBOOK links get a definition built from the first fare; it may be
                            // null when there is none.
                            ExternalLinkContentType.TARIFF_XBOOK -> createFallbackDefinition(context, tariffData, connection)
                            else -> TariffDefinition(
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    this,
                                    bookingResult,
                                    reconstructionKey,
                                    null,
                                    null,
                                    false,
                                    mapOf()
                            )
                        })
                this.connection = connection
            }
        } else {
            null
        }
    }

    /**
     * Builds a definition from the first ticket of the first fare set. An empty list makes first()
     * throw, and this or any other exception yields null. The definition carries no link and no
     * button text.
     */
    fun createFallbackDefinition(context: Context, tariffData: TariffData, connection: Connection?): TariffDefinition? {
        return try {
            val tariffGroup = tariffData.fareSets.first()
            val tariff = tariffGroup.fares.first()
            val name = tariff.name
            val description = tariff.description
            val iconName = tariff.iconName
            val priceWithCurrency = TariffUtils.getCurrencyString(context, tariff.price)
            val startLocation = connection?.selectNode(tariff.startSection)
            val pricePrefix = tariff.price?.prefix
            val priceSuffix = tariff.price?.suffix
            val buttonText = null

            // Positional order is suffix before prefix, the same as in createTariffDefinition.
            TariffDefinition(name, description, null, iconName, priceWithCurrency, priceSuffix, pricePrefix, buttonText, null, null, null, null, startLocation, false, mapOf())
        } catch (ignored: Exception) {
            null
        }
    }

    /**
     * Converts a collection of [TariffFareSet]s into a [TariffList] that
     * contains [TariffGroup]s, [TariffDefinition]s and links.
     *
     * Does not support filters!
     *
     * Requires a valid connection to properly convert all section data.
     *
     * @param context       used to obtain certain texts from resources
     * @param tariffData    full tariff data, if available. This is used
     *                      to obtain requisite and other relevant data for
     *                      the fareSets-collection
     * @param fareSets      set of TariffGroups to convert
     * @param connection    the [Connection] for which the tariff data applies
     *
     * @return [TariffList]
     *
     * @see buildTariffResult
     */
    fun buildTariffGroups(
        context: Context,
        tariffData: TariffData?,
        fareSets: Collection<TariffFareSet?>?, connection: Connection?
    ): TariffList {
        // Unlike buildTariffResult, nothing is filtered or flagged. Fare info links get no
        // connection or definition attached. Null fare sets add no group.
        val groups: MutableList<TariffGroup> = ArrayList()
        if (fareSets != null) {
            var tariffs: MutableList<TariffDefinition>
            var group: TariffGroup?
            for (fareSet in fareSets) {
                tariffs = ArrayList()
                fareSet?.fares?.forEach { tariffGroup ->
                    // the fare's own start section if valid, otherwise the one of its fare set
                    val startSection = tariffGroup.startSection.takeIf { it.isValid() } ?: fareSet.startSection

                    tariffGroup.tickets.forEach { tariff ->
                        val fareInfoLink = tariffGroup.infoExternalContent?.let { TariffLinks.createExternalLink(it, tariffData, context) }

                        val definition = createTariffDefinition(context, tariffData, tariff, connection, tariffGroup.iconName)
                                .apply { messages = tariffGroup.messages }

                        definition.startSection = connection?.selectNode(startSection)
                        definition.externalLinkFareInfo = fareInfoLink
                        tariffs.add(definition)
                    }
                }
                // Group messages are not copied here; messages are set on each definition from its
                // fare instead.
                group = if (tariffs.isNotEmpty()) TariffGroup(fareSet?.name, fareSet?.description, tariffs, fareSet?.iconName) else null
                if (group != null) groups.add(group)
            }
        }
        // Built directly rather than through createLink, so no inline-type check applies and the
        // link has no definition.
        val externalContentLink = tariffData?.externalContent?.let { TariffLinks.createExternalLink(it, tariffData, context) }
        val messages: List<Message2> = tariffData?.messages ?: ArrayList()

        // Filter, offline, quick action, overview and sticky values are always off or null here,
        // and toponyms are hidden.
        return TariffList(groups, false, false, externalContentLink, null, null, null, messages, showTariffInfoBoxesInDetails = false)
    }

    /**
     * Creates a [TariffDefinition] from a [TariffTicket]. Intended to be used inside one of the
     * buildTariffResult- or buildTariffGroups-functions, not on its own!
     *
     * Does not set start or end Location!
     *
     *
     * @param context   used to obtain certain texts from resources
     * @param tariffData    full tariff data, if available. Used to determine if the fare supports
     *                      the mobile shop and ease data retrieval
     * @param tariff        tariff-data to convert into a TariffDefinition-object
     * @param connection    the [Connection] for which the tariff data applies,
     *                      this is used to create the reconstruction key
     * @param iconName      the name of the icon
     *
     * @return [TariffDefinition]
     *
     * @see buildTariffResult
     * @see buildTariffGroups
     */
    fun createTariffDefinition(context: Context, tariffData: TariffData?, tariff: TariffTicket, connection: Connection?, iconName: String?): TariffDefinition {
        // Falls back to the resource text; isDefaultButtonText records that the fallback was used.
        val buttonText = tariff.buttonText ?: context.getString(R.string.haf_ticket_buy)
        val isDefaultButtonText = tariff.buttonText == null

        // A ticket without external content gets a link without content, as createExternalLink
        // gives for content that can't be served.
        val externalLink = (tariff.externalContentObject?.let { TariffLinks.createExternalLink(it, tariffData, context) }
                ?: ExternalLink(null, null, LinkType.WITHOUT_CONTENT, null)).apply {
            this.connection = connection
        }
        // A reconstruction key exists only for TARIFF_WITH_WEB links and when a connection is
        // given.
        val reconstructionKey = connection?.reconstructionKey.takeIf { externalLink.type == LinkType.TARIFF_WITH_WEB }

        // Parsing needs tariffData, so without it no booking result is attached even for mobile
        // shop types.
        val bookingResult = if (externalLink.type?.isTariffWithEosMobileShop() == true && tariffData !== null) {
            tariffData.parseBookingResult(externalLink.content, externalLink.type)
        } else null

        val td = TariffDefinition(
                tariff.name,
                tariff.description,
                tariff.details,
                iconName,
                TariffUtils.getCurrencyString(context, tariff.price),
                tariff.price?.suffix,
                tariff.price?.prefix,
                buttonText,
                externalLink,
                bookingResult,
                reconstructionKey,
                null,
                null,
                isDefaultButtonText,
                tariff.filterProperties ?: emptyMap()
        )
        // Set after construction because the definition needs the link first; the two then
        // reference each other.
        externalLink.tariffDefinition = td
        return td
    }
}
