/*
 * Builds a TariffFareCommon whose tariffEntities are the entries of an HCIFareCommon's FEL list,
 * each turned into a TariffRow by FareMapper2 in the same order.
 */
package de.talnolor.data.hci

import de.talnolor.data.TariffFareCommon
import de.talnolor.hci.model.HCIFareCommon

class FareSetMapper {
    companion object {
        fun mapFareSet(common: HCIFareCommon): TariffFareCommon =
            TariffFareCommon(
                tariffEntities = common.FEL.map { entity ->
                    FareMapper2.mapFare(
                        entity
                    )
                }.toList()
            )
    }
}
