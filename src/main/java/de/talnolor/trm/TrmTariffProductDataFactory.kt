package de.talnolor.trm

import de.talnolor.data.TariffProductDataModel

/**
 * Factory to create a default [TariffProductDataModel]
 */
class TrmTariffProductDataFactory {

    companion object {

        /**
         * Factory method to create a [TariffProductDataModel] with a specifc [productIdentifier]
         * @param productIdentifier Product identifier
         * @return [TariffProductDataModel]
         */
        fun create(productIdentifier: String?): TariffProductDataModel {
            // Only the product identifier is set; every other field is null or 0.
            return TariffProductDataModel(null, 0, null, productIdentifier)
        }
    }
}
