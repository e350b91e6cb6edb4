package de.talnolor.data.request.stationtable

import de.talnolor.data.request.CancelableTask
import de.talnolor.data.request.RequestError
import de.talnolor.location.request.StationTableRequestActions
import de.talnolor.net.RequestCallbackMainThreadHelper
import unnamed.AppContext

/**
 * Station tables of the offline kernel, found through the kernel's station table repository.
 * Without a ready kernel, or for a start that is no station, the state is a failure and a search
 * reports it without starting.
 */
class OfflineStationTableRequestService(requestParams: TalnolorStationTableRequestParams) :
    StationTableRequestService(requestParams) {

    private val repository = KernelStationTableRepository(AppContext.getContext())

    override fun createSearchJob(scrollDown: Boolean): CancelableTask =
        StationTableSearchJob(this, repository, scrollDown, true)

    override fun initRequest(): Boolean {
        val state = state
        if (state.isFailure) {
            RequestCallbackMainThreadHelper.onError(StationTableRequestCallback(false), state)
            return false
        }
        return super.initRequest()
    }

    override fun getState(): RequestError =
        toRequestError(repository.checkSearchMode(StationTableRequestActions.toRequest(requestParams)))
}
