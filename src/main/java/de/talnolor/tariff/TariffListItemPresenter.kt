/*
 * Extends TariffViewModel with a lazily cast view of its state.
 */
package de.talnolor.tariff

class TariffListItemPresenter(tariffListAdapter: TariffLoader) : TariffViewModel(tariffListAdapter) {

    /**
     * First access throws unless state holds a non-null TariffList.
     */
    private val presenterLazy: TariffList by lazy { state.value!! as TariffList }
}
