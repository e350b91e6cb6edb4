/*
 * Exposes a tariff loader's list, products, error summary and loading status as LiveData, and
 * derives display flags from them. Selecting a position writes that variant's tariff context into
 * the loader's search parameters and reloads, but only for a TarifSearchRequestLoader.
 */
package de.talnolor.tariff

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

abstract class TariffViewModel(private val tariffLoader: TariffLoader) : ViewModel() {
    val pending = MutableLiveData(false)
    val busy = MutableLiveData(false)
    val state = tariffLoader.getTariffList()
    val errorMessage = tariffLoader.summary
    val tariffs = tariffLoader.getProducts()
    val hasResult: LiveData<Boolean> = state.map { it != null }
    val hasTariffs: LiveData<Boolean> = tariffs.map { it != null && it.isNotEmpty() }
    /**
     * Recomputed only when the busy flag emits, reading pending at that moment; that read
     * never fails on null because pending starts as false.
     */
    val showIdle: LiveData<Boolean> = tariffLoader.loadingState.map { idle -> !pending.value!! && idle!! }
    /**
     * True only while pending is true and the loader reports busy; it is recomputed on loader
     * state emissions, not when pending changes.
     */
    val showActive: LiveData<Boolean> = tariffLoader.loadingState.map { busy -> pending.value!! && busy!! }
    // True when exactly one variant has no tariff context, or when the list is empty.
    val unresolved: LiveData<Boolean> = tariffs.map { tariffList ->
        if ((tariffList?.count { it.tariffContext == null } == 1)
            || (tariffList?.isEmpty() == true)
        ) {
            true
        } else {
            false
        }
    }
    /**
     * Example: three variants with one null context make unresolved true, so resolved is false.
     */
    val resolved: LiveData<Boolean> = unresolved.map { unresolved -> unresolved == false }

    fun refresh() {
        tariffLoader.update()
    }

    fun selectTariff(position: Int) {
        if (tariffs.value != null) {
            // indexOfFirst yields -1 when every variant has a context, so no valid position is
            // skipped.
            val placeholderIndex = tariffs.value!!.indexOfFirst { it.tariffContext == null }
            if (position == placeholderIndex)
                return
        }

        val selectedContext = tariffs.value?.get(position)?.tariffContext
        val loader = tariffLoader
        if (loader is TarifSearchRequestLoader) {
            // Comparing first avoids a reload when the same context is chosen again.
            if (loader.tariffSearchRequestParams.tariffContext != selectedContext) {
                loader.tariffSearchRequestParams.tariffContext = tariffs.value?.get(position)?.tariffContext
                refresh()
            }
        }
    }

}
