/*
 * Exposes the inherited state value through a lazy property that is read once, on first access.
 */
package de.talnolor.tariff

class LazyTariffListAdapter(tariffListAdapter: TariffLoader) : TariffViewModel(tariffListAdapter) {
    val tariffListLazy: Lazy<TariffList> = lazy {
        state.value!!
    }
}
