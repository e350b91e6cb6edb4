/*
 * Wraps the cc value of HCI fare properties in a TariffFareProperties; no other field is carried
 * over.
 */
package de.talnolor.data.hci

import de.talnolor.data.TariffFareProperties
import de.talnolor.hci.model.HCIFareProperties

class FarePropertiesMapper {

    companion object {
        fun toFareProperties(fareProperties: HCIFareProperties): TariffFareProperties {
            return TariffFareProperties(fareProperties.cc)
        }
    }
}
