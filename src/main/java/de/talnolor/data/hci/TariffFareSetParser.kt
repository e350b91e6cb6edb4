/*
 * Converts an HCITariffFareSet into a TariffFareSet. It gathers the set's messages, maps each fare
 * through FareMapper while marking some fares as mandatory, and resolves an icon name from the
 * common icon list.
 */
package de.talnolor.data.hci

import de.talnolor.data.Message2
import de.talnolor.data.TariffFareSet
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCITariffFareSet
import de.talnolor.hci.model.HCITariffRefType
import de.talnolor.hci.model.TariffRef

class TariffFareSetParser {

    companion object {
        fun buildFareSet(
            hciTariffFareSet: HCITariffFareSet,
            common: CommonInfo?,
            allFaresMandatory: Boolean,
            tariffRefs: List<TariffRef>?
        ): TariffFareSet {
            val messages = mutableListOf<Message2>()
            // Without common info no messages are added, and the set gets an empty list.
            common?.let { addMessages(messages, hciTariffFareSet.msgL, it, false) }

            // A fare is marked mandatory when all fares are, or when a tariff ref of type F has
            // that fare's index; for example, a single ref F with fareX 1 marks only the second
            // fare.
            val fares = hciTariffFareSet.fareL.mapIndexed { index, fare ->
                FareMapper.createFare(
                    common, fare,
                    allFaresMandatory || tariffRefs?.any { it.type == HCITariffRefType.F && it.fareX == index } == true,
                    tariffRefs
                )
            }

            // Resolved only when needed; stays null if the icon index is missing or out of range
            val iconName by lazy {
                // The index must lie in 0 until the icon count. A null common counts as zero
                // icons, which leaves the name null.
                hciTariffFareSet.icoX?.takeIf { common?.icons?.size ?: 0 > it && it >= 0 }
                    ?.let { common?.icons?.get(it)?.res }
            }

            return TariffFareSet(
                messages, hciTariffFareSet.name, hciTariffFareSet.desc,
                fares, iconName, hciTariffFareSet.toStartSection(), hciTariffFareSet.toTargetSection()
            )
        }
    }
}
