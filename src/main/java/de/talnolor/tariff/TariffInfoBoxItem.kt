/*
 * Tariff view model whose info box is read from the LiveData once, on first access of the lazy
 * value.
 */
package de.talnolor.tariff

import androidx.lifecycle.LiveData

class TariffInfoBoxItem(
    tariffListAdapter: TariffLoader,
    tariffInfoBox: LiveData<TariffInfoBoxDefinition>,
) : TariffViewModel(tariffListAdapter) {
    val infoBox = lazy { tariffInfoBox.value!! }
}
