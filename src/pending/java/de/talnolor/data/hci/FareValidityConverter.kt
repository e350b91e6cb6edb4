package de.talnolor.data.hci

import de.talnolor.data.TariffSpatialFareValidity
import de.talnolor.hci.model.SpatialFareValidity

class FareValidityConverter {
    companion object {
        /**
         * Copies vl, ds and os over unchanged.
         */
        fun convertFareValidity(fareValidity: SpatialFareValidity): TariffSpatialFareValidity {
            return TariffSpatialFareValidity(fareValidity.vl, fareValidity.ds, fareValidity.os)
        }
    }
}
