package de.talnolor.ui.planner.viewmodel

import de.talnolor.tariff.ExternalLink
import de.talnolor.tariff.TariffLinks
import de.talnolor.tariff.TariffList

/*
 * Null handling lives only in isTicketType; the getters and resolve functions call straight into the
 * given TariffList.
 */

fun TariffList.getPrimaryLink(): ExternalLink? = resolvePrimaryLink(this)

fun TariffList.getSecondaryLink(): ExternalLink? = resolveSecondaryLink(this)

fun ExternalLink?.isTicketLink(): Boolean = isTicketType(this)

/**
 * @return the external link of the given [TariffList]
 */
fun resolvePrimaryLink(tariffList: TariffList): ExternalLink? = tariffList.externalLink

/**
 * @return the secondary external link of the given [TariffList]
 */
fun resolveSecondaryLink(tariffList: TariffList): ExternalLink? = tariffList.stickyActionExternalLink

/**
 * Returns `true` if the given [ExternalLink] has an inline link type.
 *
 * @param externalLink the external link, may be `null`
 * @return `true` if the link type is an inline link type
 */
fun isTicketType(externalLink: ExternalLink?): Boolean {
    // A null link, or a link with no type, counts as not a ticket link, so callers may pass
    // either resolved link unchecked.
    if (externalLink == null) {
        return false
    }
    val type = externalLink.type
    return type != null && TariffLinks.isInlineLinkType(type)
}
