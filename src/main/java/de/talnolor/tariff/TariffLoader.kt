/*
 * On an IO coroutine tied to the lifecycle owner, loads the filter configuration, decides whether
 * filtering applies, and publishes the result through LiveData; subclasses supply the tariff list
 * and products.
 */
package de.talnolor.tariff

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.TariffVariant
import de.talnolor.tariff.filters.TariffFilterState
import de.talnolor.tariff.filters.config.TariffFilterConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class TariffLoader(val context: Context, val lifecycleOwner: LifecycleOwner) {
    val summary = MutableLiveData<String?>()
    val loadingState = MutableLiveData<Boolean?>()
    val result = MutableLiveData<TariffFilterInfo>()

    open fun update() {
        lifecycleOwner.lifecycleScope.launch(context = Dispatchers.IO) {
            val filterConfig = TariffFilterConfig.load(context)
            val value = getTariffList().value
            // True only if the first definition of the first group has filter values; the checks
            // stop at the first empty level, so no index goes out of range.
            val hasFilterValues = value != null && value.tariffGroups.isNotEmpty() && value.tariffGroups[0].tariffDefinitions.isNotEmpty() && value.tariffGroups[0].tariffDefinitions[0].filterValues.isNotEmpty()
            val filter = when {
                // Filtering also needs at least one non-empty configured filter group.
                hasFilterValues && filterConfig.filters.any { filterGroup -> filterGroup.isNotEmpty() } -> true
                else -> false
            }
            // postValue is used because this code runs off the main thread.
            loadingState.postValue(false)
            result.postValue(TariffFilterInfo(filterConfig, TariffFilterState(filterConfig), filter))
        }
    }

    abstract fun getProducts(): LiveData<List<TariffVariant>>

    abstract fun getTariffList(): LiveData<TariffList?>
}
