/*
 * Builds a TariffInfoBoxGroup from its HCI counterpart: the group's messages are resolved against
 * CommonInfo, and each info box is converted by TariffConverter with the shared fare sets, in
 * input order, before the caption is attached.
 */
package de.talnolor.data.hci

import de.talnolor.data.Message2
import de.talnolor.data.TariffFareSet
import de.talnolor.data.TariffInfoBox
import de.talnolor.data.TariffInfoBoxGroup
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCITariffInfoBoxGroup

class TariffInfoBoxFactory {
    companion object {
        fun createTariffInfoBox(tariffInfoBoxGroup: HCITariffInfoBoxGroup, common: CommonInfo, fareSets: List<TariffFareSet>): TariffInfoBoxGroup {
            val messageList: MutableList<Message2> = ArrayList<Message2>()
            messageList.addMessages(tariffInfoBoxGroup.messages, common, false, null)
            val boxes: MutableList<TariffInfoBox> = ArrayList<TariffInfoBox>()
            for (tariffInfoBox in tariffInfoBoxGroup.tariffInfoBoxes) {
                boxes.add(TariffConverter.createTariff(common, fareSets, tariffInfoBox))
            }
            return TariffInfoBoxGroup(messageList, tariffInfoBoxGroup.caption, boxes)
        }
    }
}
