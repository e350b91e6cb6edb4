package de.talnolor.tariff

import de.talnolor.app.MainConfig

open class ConfiguredTariffListAdapter(tariffListAdapter: TariffLoader) : TariffViewModel(tariffListAdapter) {
    /**
     * Evaluated once on first access; a null state value at that point throws.
     */
    val tariffList: Lazy<TariffList> = lazy {
        getState().value!!
    }

    /**
     * Busy follows the pull-to-refresh setting and pending follows the button-refresh setting,
     * both set at construction.
     */
    init {
        getBusy().setValue(MainConfig.get().isPullToRefreshEnabled)
        getPending().setValue(MainConfig.get().isButtonRefreshEnabled)
    }
}
