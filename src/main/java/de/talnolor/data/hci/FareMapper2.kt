/*
 * Copies a FareEntity's ids and onList into a TariffRow as ids and products, unchanged.
 */
package de.talnolor.data.hci

import de.talnolor.data.TariffRow
import de.talnolor.hci.model.FareEntity

class FareMapper2 {
    companion object {
        fun mapFare(fareEntity: FareEntity): TariffRow =
            TariffRow(
                ids = fareEntity.ids,
                products = fareEntity.onList
            )
    }
}
