/*
 * Checks a tariff search request for a missing start or target, then hands either an input error
 * or ready request parameters to a callback, always on the UI thread. It reads the request's
 * LiveData values when run, which the fragment does on a separate thread; the companion helpers
 * only forward to the callback.
 */
package de.talnolor.tariff.tariffsearch

import de.talnolor.data.Location
import de.talnolor.data.request.RequestErrorType
import de.talnolor.data.request.tariff.TalnolorTariffRequestParams
import de.talnolor.utils.runOnUiThread

internal class TariffSearchTask(
        private val request: TariffSearchRequest,
        private val filter: TariffFilterString,
        private val callback: TariffSearchCallback
) : Runnable {

    override fun run() {
        // A missing start is an error only when the start input is shown, no start flag is set and
        // the filter is not valid; a missing target needs the input shown and an invalid filter.
        // With a valid filter neither applies and the params go out with whatever locations are
        // set, null included.
        val noStart = request.startLiveData.value == null && !filter.startHidden && !filter.startFlag && !filter.valid
        val noTarget = request.targetLiveData.value == null && !filter.targetHidden && !filter.valid
        // Both missing takes precedence over either single error.
        when {
            noStart && noTarget -> runOnUiThread { notifyIncompleteStartAndTarget(this) }
            noStart -> runOnUiThread { notifyIncompleteStart(this) }
            noTarget -> runOnUiThread { notifyIncompleteTarget(this) }
            else -> {
                val params = TalnolorTariffRequestParams(request.startLiveData.value, request.targetLiveData.value, request.timeLiveData.value, request.name)
                runOnUiThread { deliverParams(this, params) }
            }
        }
    }

    interface TariffSearchCallback {

        fun onParamsReady(params: TalnolorTariffRequestParams)

        fun onSearchError(request: TariffSearchRequest, errorType: RequestErrorType?, error: Location?)
    }

    companion object {

        private fun notifyIncompleteStartAndTarget(outer: TariffSearchTask) {
            outer.callback.onSearchError(outer.request, RequestErrorType.INPUT_INCOMPLETE_START_TARGET, null)
        }

        private fun notifyIncompleteStart(outer: TariffSearchTask) {
            outer.callback.onSearchError(outer.request, RequestErrorType.INPUT_INCOMPLETE_START, null)
        }

        private fun notifyIncompleteTarget(outer: TariffSearchTask) {
            outer.callback.onSearchError(outer.request, RequestErrorType.INPUT_INCOMPLETE_TARGET, null)
        }

        private fun deliverParams(outer: TariffSearchTask, params: TalnolorTariffRequestParams) {
            outer.callback.onParamsReady(params)
        }
    }
}
