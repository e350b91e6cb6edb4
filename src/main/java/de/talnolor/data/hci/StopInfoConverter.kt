/*
 * Converts an HCI tariff price to the app type, passing null through as null.
 */
package de.talnolor.data.hci

import de.talnolor.data.TariffPrice
import de.talnolor.hci.model.HCITariffPrice

class StopInfoConverter {
    companion object {
        /**
         * A missing amount or upper bound becomes -1.
         */
        fun convertStopInfo(tariffPrice: HCITariffPrice?): TariffPrice? {
            return if (tariffPrice != null) TariffPrice(
                tariffPrice.amount ?: -1,
                tariffPrice.prefix,
                tariffPrice.suffix,
                tariffPrice.currency,
                tariffPrice.upperBound ?: -1
            ) else null
        }
    }
}
