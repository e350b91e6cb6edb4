/*
 * Wraps an online and an offline journey provider and routes getState and fetchJourneys to
 * whichever one is active, starting with online. The switcher exposed through getErrorCode lets
 * callers turn offline on or off. It recommends offline when the online provider reports an error
 * while the offline one reports none.
 */
package de.talnolor.data.request.journey

import android.content.Context
import de.talnolor.data.MatchingJourney
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.RecommendationFilter

class HybridJourneyRepository (context: Context): JourneyRequestSource {
    private val onlineRepository = JourneyDetailsProviderFactory.createOnlineProvider(context)
    private val offlineRepository = JourneyDetailsProviderFactory.createOfflineProvider(context)
    private var activeRepository: JourneyRequestSource = onlineRepository

    val switcher = object : RecommendationFilter<JourneyRequest> {
        override fun isValid(request: JourneyRequest): Boolean {
            // The request is ignored here, because validity depends only on the offline provider's
            // state.
            return !offlineRepository.getState().hasError()
        }

        override fun isEnabled(): Boolean {
            return activeRepository == offlineRepository
        }

        override fun setEnabled(enabled: Boolean) {
            activeRepository = if (enabled) offlineRepository else onlineRepository
        }

        override fun isRecommended(t: JourneyRequest): Boolean {
            return onlineRepository.getState().hasError() && isValid(t)
        }

    }
    override fun getErrorCode(): RecommendationFilter<JourneyRequest> = switcher

    override fun getState(): ErrorInfo {
        return activeRepository.getState()
    }

    override suspend fun fetchJourneys(request: JourneyRequest): Result<List<MatchingJourney>> {
        return activeRepository.fetchJourneys(request)
    }
}
