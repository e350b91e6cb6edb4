/*
 * Sends station-table searches to either the online or the offline repository, whichever
 * activeRepository points to; it starts with the online one. The pager filter switches between
 * them: enabling it selects the offline repository. The filter recommends offline mode for a
 * request when the online check reports an error and the offline check succeeds.
 */
package de.talnolor.data.request.stationtable

import de.talnolor.data.StopList
import de.talnolor.data.request.CallbackRegistry.CacheMode
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.RecommendationFilter
import de.talnolor.utils.Result

class HybridStationTableRepository(
    private val onlineRepository: HciStationTableRepository,
    private val offlineRepository: KernelStationTableRepository,
) : StationTableRepository {

    /**
     * Only setEnabled changes this. search and checkSearchMode read it on each call, so a switch
     * takes effect on the next call.
     */
    var activeRepository: StationTableRepository = onlineRepository

    private val stateFlow =
        object : RecommendationFilter<StationTableRequest> {

            override fun isValid(element: StationTableRequest?): Boolean {
                return offlineRepository.checkSearchMode(element).isSuccess
            }

            override fun isEnabled(): Boolean {
                return activeRepository == offlineRepository
            }

            override fun setEnabled(enable: Boolean) {
                activeRepository = when (enable) {
                    true -> offlineRepository
                    false -> onlineRepository
                }
            }

            override fun isRecommended(element: StationTableRequest): Boolean {
                // For example, a request made while the device is offline gets DEVICE_OFFLINE from
                // the online check, so it is recommended if the offline repository accepts it.
                return onlineRepository.checkSearchMode(element).hasError() && isValid(element)
            }
        }

    override val pager: RecommendationFilter<StationTableRequest>
        get() = stateFlow

    override suspend fun search(
        request: StationTableRequest,
        cacheMode: CacheMode,
        label: String,
    ): Result<StopList> {
        return activeRepository.search(request, cacheMode, label)
    }

    override fun checkSearchMode(request: StationTableRequest?): ErrorInfo {
        return activeRepository.checkSearchMode(request)
    }
}
