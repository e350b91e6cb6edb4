/*
 * Bundles a filter configuration with its current state and whether a valid filter exists.
 */
package de.talnolor.tariff

import de.talnolor.tariff.filters.TariffFilterState
import de.talnolor.tariff.filters.config.TariffFilterConfig

data class TariffFilterInfo(
    val config: TariffFilterConfig,
    val tariffFilterState: TariffFilterState,
    val hasValidFilter: Boolean
)
