/*
 * Turns a location's tariff content, or a given external content object, into link actions. The
 * three getters each build an ExternalLink through TariffLinks with the activity, attach the
 * location or connection to it, and wrap it in the inner TariffLinkItem. Selecting that item opens
 * the link through the same activity and view navigation.
 */
package de.talnolor.modules

import android.app.Activity
import de.talnolor.app.ViewNavigation
import de.talnolor.data.Connection
import de.talnolor.data.ExternalContentObject
import de.talnolor.data.Location
import de.talnolor.tariff.ExtContLinkProvider
import de.talnolor.tariff.ExternalLink
import de.talnolor.tariff.TariffLinks

/**
 * Provides actions to open tariff related external links.
 */
public class ActivityTariffLinkProvider(
    private val activity: Activity,
    private val viewNavigation: ViewNavigation,
) : ExtContLinkProvider {

    /**
     * Reads the tariff's externalContent; the result is null when the location has no tariff or
     * the tariff has no such content.
     */
    override fun getDepartureLink(location: Location): ExtContLinkProvider.LinkAction? {
        val item = location.tariff?.externalContent?.let {
            TariffLinks.createExternalLink(it, null, activity).apply {
                this.location = location
            }
        }

        return item?.let { TariffLinkItem(it) }
    }

    /**
     * Same as the departure link except that it reads quickActionExternalContent.
     */
    override fun getArrivalLink(location: Location): ExtContLinkProvider.LinkAction? {
        val item = location.tariff?.quickActionExternalContent?.let {
            TariffLinks.createExternalLink(it, null, activity).apply {
                this.location = location
            }
        }

        return item?.let { TariffLinkItem(it) }
    }

    /**
     * The connection and location are assigned exactly as passed, so null arguments end up stored
     * as null on the link.
     */
    override fun getExtContLink(
        link: ExternalContentObject?,
        con: Connection?,
        loc: Location?
    ): ExtContLinkProvider.LinkAction? {
        val item = link?.let {
            TariffLinks.createExternalLink(it, null, activity).apply {
                connection = con
                location = loc
            }
        }

        return item?.let { TariffLinkItem(it) }
    }

    private inner class TariffLinkItem(
        private val externalLink: ExternalLink
    ) : ExtContLinkProvider.LinkAction {
        override fun select() = TariffLinks.openLink(activity, externalLink, viewNavigation, null)

        /**
         * Reports the link's icon name as the action's URL.
         */
        override fun getUrl(): String? = externalLink.iconName

        override fun getText(): String? = externalLink.text
    }
}
