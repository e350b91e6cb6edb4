package de.talnolor.data.hci

import de.talnolor.data.TariffFareCommon
import de.talnolor.hci.model.HCIFareCommon

class FareSetMapper {
    companion object {
        /**
         * One row per fare element, in input order.
         */
        fun mapFareSet(common: HCIFareCommon): TariffFareCommon =
            TariffFareCommon(
                rows = common.fareElements.map { entity ->
                    FareMapper2.mapFare(
                        entity
                    )
                }.toList()
            )
    }
}
