package de.talnolor.tariff

import de.talnolor.data.LinkType

/**
 * Rules for the links of tariffs.
 */
object TariffLinks {

    /**
     * Inline link types lead into one of the app's ticket flows (a ticket library, the EOS
     * mobile shop, the web shop, a booking); plain URLs, HTML and app contexts are not inline.
     */
    @JvmStatic
    fun isInlineLinkType(type: LinkType?): Boolean = type != null && type.name.startsWith("TARIFF_")
}
