/*
 * Converts an HCI temporal fare validity into the app type, copying only its begin date and begin
 * time.
 */
package de.talnolor.data.hci

import de.talnolor.data.TariffTemporalFareValidity
import de.talnolor.hci.model.HCITemporalFareValidity

class TemporalFareValidityConverter {
    companion object {
        fun convertTemporalFareValidity(temporalFareValidity: HCITemporalFareValidity): TariffTemporalFareValidity {
            return TariffTemporalFareValidity(temporalFareValidity.beginDate, temporalFareValidity.beginTime)
        }
    }
}
