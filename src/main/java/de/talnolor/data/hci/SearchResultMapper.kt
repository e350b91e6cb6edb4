/*
 * Assembles TariffData from a tariff result. Messages and info boxes are built only when common is
 * present. Fare sets are parsed first because every info box is created with them. The remaining
 * parts go through converter objects, and addData is Base64-decoded when it can be.
 */
package de.talnolor.data.hci

import android.util.Base64
import de.talnolor.data.Message2
import de.talnolor.data.TariffData
import de.talnolor.data.TariffInfoBoxGroup
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCITariffRefType
import de.talnolor.hci.model.HCITariffResult
import de.talnolor.hci.model.HciReloadType
import de.talnolor.hci.model.TariffRef
import de.talnolor.hci.parser.FareSetParser

class SearchResultMapper {
    companion object {
        fun mapSearchResult(
            result: HCITariffResult,
            tariffRefs: List<TariffRef>?,
            price: String?,
            common: CommonInfo?
        ): TariffData {
            val msgHolderL: MutableList<Message2> = mutableListOf()
            // Without common no messages are added; null entries are dropped.
            if (common != null) {
                addMessages(msgHolderL, result.msgL.filterNotNull(), common, false)
            }

            // common and tariffRefs may be null here. The same list is later passed on as
            // fareSetItemL.
            val fareSets = FareSetParser.parseFareSets(result, common, tariffRefs)
            val infoBoxes = mutableListOf<TariffInfoBoxGroup>()

            if (common != null) {
                // Null groups are skipped, and the list stays empty without common.
                result.tariffInfoBoxGroupL.filterNotNull().forEach { infoBox ->
                    infoBoxes.add(TariffInfoBoxFactory.createTariffInfoBox(infoBox, common, fareSets))
                }
            }

            // Falls back to the raw value if it is not valid Base64
            val addData = result.addData?.let {
                try {
                    // Decoded bytes are read as UTF-8.
                    String(Base64.decode(it, Base64.DEFAULT), Charsets.UTF_8)
                } catch (e: IllegalArgumentException) {
                    it
                }
            }

            val fairPrice = StopInfoConverter.convertStopInfo(result.totalPrice)

            // common is passed even when it is null, unlike for messages and info boxes.
            val extCont = RouteConverter.toExternalContent(result.extCont, common)
            val extContActionBar = RouteConverter.toExternalContent(result.extContActionBar, common)
            val extContConSum = RouteConverter.toExternalContent(result.extContConSum, common)
            val overView = RouteConverter.toExternalContent(result.extContOverview, common)
            val stickyCont = RouteConverter.toExternalContent(result.extContSticky, common)
            val fareSetItemL = fareSets
            val routeEntries = FareSetParser.parseRouteEntries(result)
            // Null when the result has no bkgData.
            val bookingResult = result.bkgData?.let { BookingResultMapper.toBookingResult(it) }
            // False when tariffRefs is null or empty, or when the last ref has another type.
            val isHidden = tariffRefs?.lastOrNull()?.type == HCITariffRefType.TIBG
            // True only when statusCode equals RELOAD.
            val wihClientInteraction = result.statusCode == HciReloadType.RELOAD

            // Arguments are positional, so their order must match the TariffData constructor.
            return TariffData(
                msgHolderL,
                fairPrice,
                extCont,
                extContActionBar,
                extContConSum,
                overView,
                stickyCont,
                infoBoxes,
                fareSetItemL,
                price,
                routeEntries,
                addData,
                bookingResult,
                isHidden,
                wihClientInteraction
            )
        }
    }
}
