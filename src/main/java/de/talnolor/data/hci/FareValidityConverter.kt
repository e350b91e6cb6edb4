/*
 * Converts an HCI spatial fare validity into the app's tariff type, field for field.
 */
package de.talnolor.data.hci

import de.talnolor.data.TariffSpatialFareValidity
import de.talnolor.hci.model.SpatialFareValidity

class FareValidityConverter {
    companion object {
        /**
         * Copies VL, DS and OS over unchanged.
         */
        fun convertFareValidity(fareValidity: SpatialFareValidity): TariffSpatialFareValidity {
            return TariffSpatialFareValidity(fareValidity.VL, fareValidity.DS, fareValidity.OS)
        }
    }
}
