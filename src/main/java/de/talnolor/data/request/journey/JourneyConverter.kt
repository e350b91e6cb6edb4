/*
 * Fetches a journey again from either the offline (kernel) or the online source and returns the
 * single match, optionally with its stop sequence loaded. convert picks the provider, builds
 * requests through createRequest and queries first by product name, then by journey number. Any
 * failure is wrapped in the returned Result, except coroutine cancellation.
 */
package de.talnolor.data.request.journey

import android.content.Context
import de.talnolor.data.JourneyHandle
import de.talnolor.data.Journey2
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.RequestException
import java.util.concurrent.CancellationException

class JourneyConverter(
    private val context: Context,
    private val journey: Journey2,
    private val kernel: Boolean
) {
    suspend fun convert(
        requireStop: Boolean = false,
        force: Boolean = false
    ): Result<Journey2> {
        // A journey that already comes from the targeted source is returned unchanged, with no
        // request, unless force is set.
        if (!force && !isSourceCompatible()) {
            return Result.success(journey)
        }
        val requestSource = when (kernel) {
            true -> JourneyDetailsProviderFactory.createOfflineProvider(context)
            else -> JourneyDetailsProviderFactory.createOnlineProvider(context)
        }
        var journeys = requestSource.fetchJourneys(createRequest(journey.product.name))
        // Retry with the journey number if the name gave no unique match
        if (journeys.getOrNull()?.size != 1) {
            journeys = requestSource.fetchJourneys(createRequest(journeyNumber(journey.product)))
        }
        return runCatching {
            // Only exactly one result counts as a match. A failed fetch rethrows its own error,
            // and zero or several results raise ONLINE_MATCH_FAILED.
            val journey = journeys.getOrThrow()
                .takeIf { it.size == 1 }?.firstOrNull()?.journey
                ?: throw RequestException(ErrorInfo.ErrorCode.ONLINE_MATCH_FAILED, null)
            if (requireStop && journey.stops == null) {
                val stopSequence = JourneyDetailsProvider(context)
                    .loadStopSequence(journey)
                    .getOrThrow()
                journey.copy(stops = stopSequence)
            } else {
                journey
            }
        }.onFailure {
            // runCatching also catches CancellationException, so it is rethrown here to let
            // coroutine cancellation propagate.
            if (it is CancellationException) throw it
        }
    }

    private fun createRequest(trainNumber: String?): JourneyRequest {
        val request = JourneyRequest()
        request.trainName = trainNumber
        var stop = journey.handle?.referenceStop
        var date = journey.handle?.referenceDate
        if (stop == null || date == null) {
            // Fall back to the first stop of the journey
            val stops = journey.stops
            if (stops != null) {
                stop = stops[0]
                date = stops.depDate
            }
        }
        // With no reference stop and date, the request matches by train name alone and ignores
        // both date and time.
        if (stop == null || date == null) {
            request.apply {
                setIgnoreTime(true)
                setIgnoreDate(true)
            }
            return request
        }
        request.setStartLocation(stop.location)
        // A negative departure time falls back to the arrival time, e.g. departure -1 and arrival
        // 600 give 600. If both are negative, the time is ignored.
        val time = if (stop.departureTime >= 0) stop.departureTime else stop.arrivalTime
        request.setDate(date.withTime(time))
        request.setIgnoreTime(time < 0)
        request.setIgnoreDate(false)
        return request
    }

    // True if the journey does not already come from the targeted source
    private fun isSourceCompatible(): Boolean {
        val source = journey.handle?.source
        return if (kernel) {
            source != JourneyHandle.Source.KERNEL
        } else {
            source != JourneyHandle.Source.HCI
        }
    }
}
