package de.talnolor.tariff

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Base64
import de.talnolor.app.AppConfig
import de.talnolor.app.ViewNavigation
import de.talnolor.data.ContentObject
import de.talnolor.data.ExternalContentObject
import de.talnolor.data.ExternalLinkContentType
import de.talnolor.data.LinkType
import de.talnolor.data.TariffData
import de.talnolor.data.TariffProductWrapper
import de.talnolor.framework.WebViewScreen
import de.talnolor.net.UrlBuilder
import de.talnolor.ticketing.HandyTicketProvider
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.ticketing.TicketingManager
import de.talnolor.ticketing.bytemark.BytemarkTicketHandler
import de.talnolor.tracking.Webbug
import unnamed.Tariff
import unnamed.TariffLinkData

/**
 * Rules for the links of tariffs: which content of a server link the app can serve, and which
 * link types lead into a ticket flow. The newer form of ExternalLinkController.
 */
object TariffLinks {

    /**
     * Inline link types lead into one of the app's ticket flows (a ticket library, the EOS
     * mobile shop, the web shop, a booking); plain URLs, HTML and app contexts are not inline.
     */
    @JvmStatic
    fun isInlineLinkType(type: LinkType?): Boolean = type != null && type.name.startsWith("TARIFF_")

    @JvmStatic
    fun isInlineLinkType(type: ExternalLinkContentType?): Boolean = isInlineLinkType(type?.toLinkType())

    /** A link of the older tariff model leads somewhere unless it has no content. */
    @JvmStatic
    fun isLinkable(type: LinkType?): Boolean = type != null && type != LinkType.WITHOUT_CONTENT

    /** A ticket library link carries the price info of its ticket. */
    @JvmStatic
    fun needsPriceInfo(type: LinkType?): Boolean = type == LinkType.TARIFF_WITH_LIB || type == LinkType.TARIFF_WITH_HANSE_COM_LIB

    /**
     * The link of the older tariff model's link data; without link data or link info it is the
     * empty link (WITHOUT_CONTENT).
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun createLink(context: Context, link: TariffLinkData?, tariff: Tariff?): de.talnolor.data.ExternalLink {
        val info = link?.linkInfo ?: return de.talnolor.data.ExternalLink()
        return de.talnolor.data.ExternalLink(info.text, null, info.type ?: LinkType.WITHOUT_CONTENT, info.content)
    }

    /**
     * Builds the link of the first content, in order of priority (the content, then its
     * alternatives), that fits the ticketing setup of the app. With none, the link has no
     * content (WITHOUT_CONTENT) and only the server's text. Each content is Base64 encoded;
     * malformed content throws IllegalArgumentException.
     */
    @JvmStatic
    fun createExternalLink(externalContent: ExternalContentObject, tariffData: TariffData?, context: Context): ExternalLink {
        val candidates = listOfNotNull(externalContent.content) +
                (externalContent.contentAlt?.filterNotNull() ?: emptyList())
        for (content in candidates) {
            val decoded = String(Base64.decode(content.content ?: "", Base64.DEFAULT))
            val type = servedType(content, decoded, tariffData, context) ?: continue
            return ExternalLink(externalContent.text, null, type, decoded, externalContent.provider)
        }
        return ExternalLink(externalContent.text, null, LinkType.WITHOUT_CONTENT, null)
    }

    /**
     * The link type under which the app serves the content, or null when it can't: a library
     * tariff needs a ticket library (the Norlalin handy ticket library must accept the ticket, a
     * Bytemark setup takes every ticket) or the EOS shop, for which the tariff data must be
     * given; a web tariff needs the ticket web; an app link an app that opens it.
     */
    private fun servedType(content: ContentObject, decoded: String, tariffData: TariffData?, context: Context): LinkType? {
        val type = content.type?.toLinkType() ?: return null
        return when (type) {
            LinkType.TARIFF_WITH_LIB -> when {
                TicketingManager.isSystem(TicketingManager.TicketingSystem.EOS) ->
                    LinkType.TARIFF_WITH_EOS_MOBILE_SHOP.takeIf { tariffData != null }
                !TicketingManager.isSystem(TicketingManager.TicketingSystem.LIB) -> null
                AppConfig.getInstance2().getInt("TICKETING_SYSTEM", 0) == 4 -> LinkType.TARIFF_WITH_BYTEMARK
                else -> LinkType.TARIFF_WITH_HANSE_COM_LIB.takeIf {
                    (context as? Activity)?.let { TicketingManager.createProvider(HandyTicketProvider::class.java, it) }
                        ?.checkTicket(decoded, TicketingManager.getFormatVersion()) == true
                }
            }
            LinkType.TARIFF_WITH_EOS_MOBILE_SHOP, LinkType.TARIFF_WITH_EOS_MOBILE_SHOP_PROD,
            LinkType.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION, LinkType.TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL ->
                type.takeIf { TicketingManager.isSystem(TicketingManager.TicketingSystem.EOS) }
            LinkType.TARIFF_WITH_WEB -> type.takeIf { TicketingManager.isWebAvailable() }
            LinkType.URL_APP -> type.takeIf { canOpenApp(context, decoded) }
            LinkType.URL_EXT, LinkType.URL_UNIVERSAL, LinkType.URL_INT, LinkType.URL_INT_OVERLAY,
            LinkType.APP_CTX, LinkType.TARIFF_XBOOK -> type
            else -> null
        }
    }

    /** The app of the package, else an app for the content as a URI. */
    private fun canOpenApp(context: Context, content: String): Boolean {
        val intent = context.packageManager.getLaunchIntentForPackage(content)
            ?: Intent(Intent.ACTION_VIEW, Uri.parse(content))
        return context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
    }

    /**
     * Opens a tariff link the way its type asks (the newer form of ExternalLinkController's
     * onExternalLinkClick); a screen it opens is pushed on the current stack. With a tracking key
     * the click is tracked with the kind of the link.
     */
    @JvmStatic
    fun openLink(activity: Activity, link: ExternalLink, navigation: ViewNavigation, trackingKey: String?) =
        dispatchLink(activity, link, navigation, trackingKey, 7, true)

    /**
     * [flags] are the navigation flags of a screen the link opens; with [inAppBrowser] false an
     * internal URL opens in the browser instead of the app's web view. A link whose ticket system
     * or app is not there does nothing.
     */
    @JvmStatic
    fun dispatchLink(activity: Activity, link: ExternalLink, navigation: ViewNavigation, trackingKey: String?, flags: Int, inAppBrowser: Boolean) {
        val content = link.content
        when (link.type) {
            LinkType.TARIFF_WITH_EOS_MOBILE_SHOP, LinkType.TARIFF_WITH_EOS_MOBILE_SHOP_PROD,
            LinkType.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION, LinkType.TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL -> {
                trackLinkClick(trackingKey, "library-tariff")
                // The shop data come from the link's tariff, not from the decoded content.
                val productData = link.tariffDefinition?.tariffProductData ?: return
                TicketingManager.createProvider(TicketEosConnector::class.java)
                    ?.showProduct(activity, TariffProductWrapper(productData), false)
            }
            LinkType.TARIFF_WITH_HANSE_COM_LIB -> {
                trackLinkClick(trackingKey, "library-tariff")
                val connection = link.connection ?: return
                // Action 1 of the ticket library: buy the ticket of this trip.
                TicketingManager.createProvider(HandyTicketProvider::class.java, activity)
                    ?.execute(1, HandyTicketProvider.buildAuskunftRequest(connection, content))
            }
            LinkType.TARIFF_WITH_BYTEMARK -> {
                trackLinkClick(trackingKey, "library-tariff")
                // The Bytemark purchase opens with the link's content as its service level.
                TicketingManager.createProvider(BytemarkTicketHandler::class.java)?.execute(activity, content)
            }
            LinkType.URL_EXT, LinkType.URL_APP -> {
                trackLinkClick(trackingKey, if (link.type == LinkType.URL_EXT) "url-external" else "url-interapp")
                // The content is first taken as a package name, then as a URI.
                content ?: return
                val intent = activity.packageManager.getLaunchIntentForPackage(content)
                    ?: Intent(Intent.ACTION_VIEW, Uri.parse(content))
                if (activity.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    activity.startActivity(intent)
                }
            }
            LinkType.URL_UNIVERSAL -> {
                trackLinkClick(trackingKey, "url-universal")
                content ?: return
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(content)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (activity.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    activity.startActivity(intent)
                }
            }
            LinkType.URL_INT, LinkType.URL_INT_OVERLAY -> {
                trackLinkClick(trackingKey, "url-internal")
                content ?: return
                val builder = WebViewScreen.Builder(UrlBuilder.localizeUrl(activity, content)).title(link.text)
                if (!inAppBrowser) {
                    builder.callExternalBrowser()
                }
                navigation.pushScreen(builder.build(), flags)
            }
            LinkType.APP_CTX -> {
                trackLinkClick(trackingKey, "appcontext")
                // The content names the app's screen; it needs the data that screen shows.
                val connection = link.connection
                val requestParams = link.requestParams
                val location = link.location
                val tariffInfoBox = link.tariffInfoBox
                when (content) {
                    "TariffOverviewScreen" -> {
                        // Sources in this order: connection with request params, location, info box.
                        val builder = TariffListFragment.Companion.Builder()
                        when {
                            connection != null && requestParams != null -> builder.setConnection(connection).setRequestParams(requestParams)
                            location != null -> builder.setLocation(location)
                            tariffInfoBox != null -> builder.setTariffInfoBox(tariffInfoBox)
                            else -> return
                        }
                        navigation.pushScreen(builder.build(), flags)
                    }
                    "TariffInfoBoxGroupScreen" -> {
                        if (connection == null || requestParams == null) return
                        val viewModel = TariffInfoBoxListViewModel()
                        viewModel.setConnectionAndRequestParams(activity, connection, requestParams)
                        navigation.pushScreen(TariffInfoFragment().apply { setViewModel(viewModel) }, flags)
                    }
                }
            }
            // The web shop (TicketWebUtils) and the booking screens (TARIFF_XBOOK: TaxiBookingFragment)
            // are opened by the screens of those flows.
            else -> {}
        }
    }

    private fun trackLinkClick(trackingKey: String?, type: String) {
        if (trackingKey != null) {
            Webbug.trackEvent(trackingKey, Webbug.Param("type", type))
        }
    }

    private fun ExternalLinkContentType.toLinkType(): LinkType = LinkType.valueOf(name)
}
