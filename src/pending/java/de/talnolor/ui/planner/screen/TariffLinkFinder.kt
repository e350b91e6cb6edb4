/*
 * Builds the tariff result for a connection and returns the content of the first external link of
 * the matching type with non-empty content, taking fares in fare-set order; returns null when none
 * matches.
 */
package de.talnolor.ui.planner.screen

import android.content.Context
import de.talnolor.data.Connection
import de.talnolor.data.LinkType
import de.talnolor.tariff.TariffConverter

object TariffLinkFinder {
    @JvmStatic
    fun getTariffLinkContent(context: Context, connection: Connection): String? {
        // The sequence stops at the first match, so later fares are not examined.
        return TariffConverter.buildTariffResult(
            context,
            connection.tariff,
            false,
            connection
        ).fareSets
            .asSequence()
            .flatMap { it.fares }
            .mapNotNull { it.externalLink }
            .firstOrNull {
                it.type == LinkType.TARIFF_WITH_HANSE_COM_LIB
                        && !it.content.isNullOrEmpty()
            }
            ?.content
    }
}
