/*
 * Runs station-table searches and publishes their outcome through LiveData for the UI. startSearch
 * and scrollDown both go through searchRunner, which cancels any running search before starting
 * the next. Both hand the repository's Result to handleResultAsync, which sets the stop list, load
 * state, error text and offline hint on the main thread. Before each new search, startSearch
 * configures the repository's pager as a recommendation filter and sets the offline button's
 * visibility. subsetLive is derived from the selected product mask and the latest stop list, so it
 * follows changes to either.
 */
package de.talnolor.location.stationtable

import de.talnolor.utils.GeneralStationTableUtils
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes.SearchMode
import de.talnolor.data.LoadState
import de.talnolor.data.StopEntry
import de.talnolor.data.StopList
import de.talnolor.data.kernel.KernelStationBoard
import de.talnolor.data.request.RequestException
import de.talnolor.data.request.stationtable.SearchMethodFactory
import de.talnolor.data.request.stationtable.StationTableRepository
import de.talnolor.data.request.stationtable.StationTableRequest
import de.talnolor.location.stationtable.entries.EntriesResult
import de.talnolor.stationtable.filter.EntryFilter
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.Result
import de.talnolor.utils.StringUtils
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.setEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StationTableFacade(
    val requestParams: StationTableRequest,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val availableProducts: LiveData<Int>,
    selectedProducts: LiveData<Int>,
    private val offlineButtonVisible: MutableLiveData<Boolean>,
    offlineOnly: Boolean
) {

    val title: String = if (requestParams.isDeparture) {
        context.getString(R.string.haf_title_stationtable_dep)
    } else {
        context.getString(R.string.haf_title_stationtable_arr)
    }

    private val repository: StationTableRepository = SearchMethodFactory.createRepository(context)

    private val loadState = MutableLiveData<LoadState>()
    private val stationTable = MutableLiveData<StopList?>()
    private val offlineHint = MutableLiveData<CharSequence?>()
    private val errorText = MutableLiveData<CharSequence?>()
    private val fallbackHint = MutableLiveData<Event<String>>()
    /**
     * The mode chosen at construction is the default for startSearch; searchOnlinePreferred passes
     * ONLINE_PREFERRED explicitly, overriding an offline-only setup.
     */
    private val searchMode = if (offlineOnly) {
        SearchMode.OFFLINE_ONLY
    } else {
        SearchMode.ONLINE_PREFERRED
    }

    val loadStateLive: LiveData<LoadState> = loadState
    val stationTableLive: LiveData<StopList?> = stationTable
    val offlineHintLive: LiveData<CharSequence?> = offlineHint
    val errorTextLive: LiveData<CharSequence?> = errorText
    val fallbackHintLive: LiveData<Event<String>> = fallbackHint
    /**
     * Built by passing the selected product mask and the current stop list to
     * createStationTableSubset.
     */
    val subsetLive: LiveData<EntriesResult?> = multiMapLiveData(selectedProducts, stationTableLive, ::createStationTableSubset)
    val searchRunner = ControlledRunner<Unit>()

    private fun createStationTableSubset(filterProducts: Int?, stationTable: StopList?): EntriesResult? {
        stationTable ?: return null
        val filter = EntryFilter()
        // The product mask falls back from the selected value to the available products and then
        // to 0. If the filter returns null, the subset is null too.
        val filteredEntries = filter.filterEntries(stationTable, filterProducts ?: availableProducts.value ?: 0) ?: return null
        return EntriesResult(
            stopList = stationTable,
            filteredEntries = filteredEntries,
            hasEntriesOffDate = hasEntriesOffDate(filteredEntries),
            hasTimedEntries = hasTimedEntries(filteredEntries)
        )
    }

    private fun hasEntriesOffDate(filteredEntries: List<StopEntry>): Boolean {
        // True if at least one filtered entry falls on a day other than requestParams.date, judged
        // by departure or arrival depending on the request's direction.
        return filteredEntries.any { !GeneralStationTableUtils.isOnDay(it, requestParams.date, requestParams.isDeparture) }
    }

    /**
     * A negative time marks a stop without a time. For example, a departure board whose entries
     * all have departureTime -1 gives false.
     */
    private fun hasTimedEntries(list: List<StopEntry>) = list.any {
        if (requestParams.isDeparture) {
            it.stop.departureTime >= 0
        } else {
            it.stop.arrivalTime >= 0
        }
    }

    fun startSearch(@Suppress("NAME_SHADOWING") searchMode: SearchMode = this.searchMode) {
        coroutineScope.launch(Dispatchers.Main.immediate) {
            searchRunner.cancelPreviousThenRun {
                val recommendationFilter = repository.pager
                if (recommendationFilter != null) {
                    // && binds tighter than ||. The filter is on for OFFLINE_ONLY, and for
                    // ONLINE_PREFERRED only when the request is recommended. For example,
                    // ONLINE_PREFERRED with isRecommended false leaves it off.
                    recommendationFilter.setEnabled(
                        searchMode == SearchMode.OFFLINE_ONLY
                            || searchMode == SearchMode.ONLINE_PREFERRED
                            && recommendationFilter.isRecommended(requestParams))

                    // The fallback hint fires only when an online-preferred search was switched to
                    // the filter because the request is recommended.
                    if (searchMode == SearchMode.ONLINE_PREFERRED && recommendationFilter.isEnabled) {
                        fallbackHint.setEvent(context.getString(de.talnolor.common.R.string.haf_offline_fallback_hint))
                    }

                    // The button is offered only when the filter stayed off, the request is not
                    // recommended, and it is still valid for the filter.
                    offlineButtonVisible.value = !recommendationFilter.isEnabled
                        && !recommendationFilter.isRecommended(requestParams)
                        && recommendationFilter.isValid(requestParams)
                }

                // The hint from a previous result is cleared, so it reappears only if this result
                // sets it again.
                offlineHint.value = null

                loadState.value = LoadState.LOADING

                val result = repository.search(requestParams)

                handleResultAsync(result)

                // The button is hidden once any result has been handled, whether it succeeded or
                // failed.
                offlineButtonVisible.value = false
            }
        }
    }

    fun scrollDown() {
        // LOADING is set synchronously, before the coroutine starts. Unlike startSearch, the
        // launch here uses the scope's own dispatcher.
        loadState.value = LoadState.LOADING

        coroutineScope.launch {
            searchRunner.cancelPreviousThenRun {
                // With no table loaded there is nothing to extend, so the block returns without a
                // request.
                val stationTable = stationTable.value ?: return@cancelPreviousThenRun
                val result = repository.scrollDown(stationTable, requestParams)
                handleResultAsync(result)
            }
        }
    }

    fun showError(errorMessage: CharSequence) {
        errorText.value = errorMessage
        loadState.value = LoadState.ERROR
    }


    private fun showErrorMessage(e: Throwable) {
        val errorMessage = ErrorMessageFormatter.formatErrorForOutput(context, e)
        showError(errorMessage)
    }

    /**
     * The LiveData fields are written through .value, which needs the main thread, so the whole
     * handling runs on Dispatchers.Main.immediate.
     */
    private suspend fun handleResultAsync(result: Result<StopList>) = withContext(Dispatchers.Main.immediate) {
        if (result is Result.Success) {
            val returnedStationTable = result.data

            val errorInfo = returnedStationTable.errorInfo
            // A successful result that carries errorInfo is shown as an error, and the current
            // table is left unchanged.
            if (errorInfo != null) {
                showErrorMessage(RequestException(errorInfo))
                return@withContext
            }

            stationTable.value = returnedStationTable

            // An empty list is stored but reported as ERROR with errorText cleared, so no message
            // from an earlier failure stays visible.
            if (returnedStationTable.size() == 0) {
                errorText.value = null
                loadState.value = LoadState.ERROR

                return@withContext
            } else {
                // The offline hint is shown only when the result is a KernelStationBoard and the
                // configured search method is HYBRID.
                if (returnedStationTable is KernelStationBoard
                    && MainConfig.getInstance().searchMethod == MainConfig.SearchMethod.HYBRID) {
                    offlineHint.value = StringUtils.getOfflineHintText(context, null)
                }

                loadState.value = LoadState.SUCCESS
            }
        } else if (result is Result.Failure) {
            showErrorMessage(result.exception)
        }
    }

    fun searchOnlinePreferred() {
        startSearch(SearchMode.ONLINE_PREFERRED)
    }
}
