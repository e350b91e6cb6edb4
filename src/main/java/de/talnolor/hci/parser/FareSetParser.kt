/*
 * Converts a tariff result into fare-set models and picks subsets of them. parseFareSets builds
 * one fare set for each fareSetL entry and hands each one the tariff references that point at its
 * list index. selectFareSets then takes fare sets from that list by the indices an info box holds.
 * parseRouteEntries maps the result's variants separately.
 */
package de.talnolor.hci.parser

import de.talnolor.data.TariffFareSet
import de.talnolor.data.TariffVariant
import de.talnolor.data.hci.TariffFareSetParser
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCITariffInfoBox
import de.talnolor.hci.model.HCITariffRefType
import de.talnolor.hci.model.HCITariffResult
import de.talnolor.hci.model.TariffRef

object FareSetParser {
    fun parseFareSets(result: HCITariffResult, commonInfo: CommonInfo?, tariffRefs: List<TariffRef>?): List<TariffFareSet> {
        // For index i, the flag is true when any FS-type reference has fareSetX == i, and every
        // reference with that index is passed on whatever its type; with null tariffRefs the flag
        // is false and the list is null.
        return result.fareSetL.mapIndexed { i, item -> TariffFareSetParser.buildFareSet(item, commonInfo, tariffRefs?.any { it.type == HCITariffRefType.FS && it.fareSetX == i } ?: false, tariffRefs?.filter { it.fareSetX == i }) }
    }

    @JvmStatic
    fun selectFareSets(fareSets: List<TariffFareSet>, infoBox: HCITariffInfoBox): Collection<TariffFareSet> {
        // Each index in fareSetRefL must be a valid position in fareSets or the lookup throws;
        // reference order and duplicates are kept.
        return infoBox.fareSetRefL.map { fareSets[it] }
    }

    fun parseRouteEntries(tariffResult: HCITariffResult): List<TariffVariant>? {
        // A null variantL gives null, while a null variant entry still yields a TariffVariant with
        // null text and context.
        return tariffResult.variantL?.map { TariffVariant(it?.text, it?.trfCtx) }
    }

}
