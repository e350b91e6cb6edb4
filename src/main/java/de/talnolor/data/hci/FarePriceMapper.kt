/*
 * Copies the amount and currency of an HCI share product into a TariffFarePrice unchanged.
 */
package de.talnolor.data.hci

import de.talnolor.data.TariffFarePrice
import de.talnolor.hci.model.HCIShareProduct

class FarePriceMapper {

    companion object {
        fun toFarePrice(farePrice: HCIShareProduct): TariffFarePrice {
            return TariffFarePrice(farePrice.amount, farePrice.currency)
        }
    }
}
