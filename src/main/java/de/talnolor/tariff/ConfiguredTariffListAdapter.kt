/*
 * Sets the inherited busy and pending flags from the global config when constructed, and exposes
 * the current state through a lazy property.
 */
package de.talnolor.tariff

import de.talnolor.app.MainConfig

open class ConfiguredTariffListAdapter(tariffListAdapter: TariffLoader) : TariffViewModel(tariffListAdapter) {
    /**
     * The state is read once, on first access; the !! throws if it is null at that moment.
     */
    val tariffList: Lazy<TariffList> = lazy {
        state.value!!
    }

    init {
        busy.setValue(MainConfig.getInstance().isPullToRefreshEnabled)
        pending.setValue(MainConfig.getInstance().isButtonRefreshEnabled)
    }
}
