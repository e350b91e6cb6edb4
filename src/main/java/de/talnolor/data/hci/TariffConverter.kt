/*
 * Builds the app's tariff info box from a raw box and the shared lookup data. It gathers the box's
 * messages, resolves its icon index against the shared icon list and picks the fare sets that
 * apply, then maps the remaining fields through the other converters.
 */
package de.talnolor.data.hci

import de.talnolor.data.Message2
import de.talnolor.data.TariffFareSet
import de.talnolor.data.TariffInfoBox
import de.talnolor.hci.parser.FareSetParser

internal class TariffConverter {
    companion object {

        fun createTariff(
            common: de.talnolor.hci.model.CommonInfo,
            fareSets: List<TariffFareSet>?,
            tariffInfoBox: de.talnolor.hci.model.HCITariffInfoBox
        ): TariffInfoBox {
            val messages = arrayListOf<Message2>()
            addMessages(messages, tariffInfoBox.msgL, common, false)

            val icoX = tariffInfoBox.icoX
            // The index must lie in 0 until icons.size, otherwise no icon is set. For example,
            // with 3 icons an icoX of 3 gives null.
            val icon = if (icoX != null && common.icons.size > icoX && icoX >= 0) {
                common.icons[icoX]
            } else {
                null
            }

            return TariffInfoBox(
                messages, fareSets?.let {
                    // With no fare sets the field stays null. Otherwise FareSetParser chooses
                    // which sets belong to this box.
                    FareSetParser.selectFareSets(fareSets, tariffInfoBox)
                },
                tariffInfoBox.title,
                RouteConverter.toExternalContent(tariffInfoBox.extCont, common),
                tariffInfoBox.subline,
                tariffInfoBox.description,
                icon?.res,
                tariffInfoBox.price?.let { StopInfoConverter.convertStopInfo(it) },
                resolveFromSection(tariffInfoBox),
                resolveToSection(tariffInfoBox)
            )
        }
    }
}
