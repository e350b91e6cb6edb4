@file:JvmName("LiveMapJourneySearch")

package de.talnolor.maps.manager

import android.content.Context
import de.talnolor.data.MatchingJourney
import de.talnolor.data.request.journey.JourneyDetailsProviderFactory
import de.talnolor.data.request.journey.JourneyRequest
import kotlinx.coroutines.runBlocking

/**
 * Searches the journeys of a live map request with the online journey source, blocking the calling
 * (worker) thread; a failed search gives null.
 */
fun searchLiveMapJourneys(context: Context, request: JourneyRequest): List<MatchingJourney>? = runBlocking {
    JourneyDetailsProviderFactory.createOnlineProvider(context).fetchJourneys(request).getOrNull()
}
