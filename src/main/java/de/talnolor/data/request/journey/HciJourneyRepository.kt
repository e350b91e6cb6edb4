/*
 * Fetches journeys from the network. fetchJourneys first checks connectivity through getState,
 * then picks a name, point or rectangle query from the request fields. It sends the query through
 * the client and parses the response. An empty result fails with TRAINSEARCH_EMPTY_RESULT.
 */
package de.talnolor.data.request.journey

import android.content.Context
import de.talnolor.data.MatchingJourney
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.ErrorInfo.ErrorCode
import de.talnolor.data.request.RecommendationFilter
import de.talnolor.data.request.RequestException
import de.talnolor.hci.handler.JourneyGeoHandler
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.HciFactory
import de.talnolor.net.hci.NetworkErrors

/**
 * Class for retrieving a list of [MatchingJourney]s matching the given [JourneyRequest]
 * */
class HciJourneyRepository (private val context: Context): JourneyRequestSource {
    private val hciClient = TalnolorNetworkClient(context)

    private val journeyHandler: JourneyGeoHandler = HciFactory.createJourneyHandler(context)

    override fun getState(): ErrorInfo {
        return ErrorInfo(
            if (!hciClient.isNetworkAvailable()) ErrorCode.DEVICE_OFFLINE else ErrorCode.NONE,
            null
        )
    }

    /**
     * This source offers no switcher.
     */
    override fun getErrorCode(): RecommendationFilter<JourneyRequest>? = null

    override suspend fun fetchJourneys(request: JourneyRequest): Result<List<MatchingJourney>> {
        return runCatching {
            // This return is non-local and leaves fetchJourneys directly with the DEVICE_OFFLINE
            // failure, before any query is built.
            getState().takeIf { it.hasError() }?.let { return Result.failure(RequestException(it)) }

            // A journey name takes priority over a start location. With neither set, the rectangle
            // query is used.
            val getJourneyPositionRequest = when {
                request.journeyName != null -> journeyHandler.queryJourneyMatch(request)
                request.startLocation != null -> journeyHandler.queryJourneyGeoPoint(request)
                else -> journeyHandler.queryJourneyGeoRect(request)
            }

            val response = hciClient.request(getJourneyPositionRequest)
            val journeys = journeyHandler.parser.parseJourneys(response)

            if (journeys.isEmpty()) {
                throw RequestException(ErrorCode.TRAINSEARCH_EMPTY_RESULT, null)
            }
            journeys
        }.onFailure { error ->
            if (!NetworkErrors.isNetworkError(error)) {
                throw error
            }
            error.printStackTrace()
        }
    }
}
