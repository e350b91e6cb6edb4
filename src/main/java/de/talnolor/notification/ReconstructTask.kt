package de.talnolor.notification

import de.talnolor.data.Journey
import de.talnolor.data.StopSequence
import de.talnolor.data.request.journey.getJourneyDetails
import kotlinx.coroutines.runBlocking

/**
 * Reloads the service's stored journey on its worker thread: the journey details are requested
 * again by the journey's handle, and the journey comes back with the reloaded stops. The service
 * gets null when the journey has no handle or the reload fails.
 */
internal class ReconstructTask(private val service: StopAlertReconstructNotificationService) : Runnable {

    override fun run() {
        val journey = service.journey
        val reconstructed: Journey? = try {
            val handle = journey.handle
            val stops = if (handle == null) null else runBlocking {
                getJourneyDetails(service, listOf(handle)).firstOrNull()?.stops
            }
            if (stops == null) null else ReloadedJourney(journey, stops)
        } catch (e: Exception) {
            null
        }
        service.showReconstructed(reconstructed)
    }

    /**
     * The stored journey with the stop times of its reload.
     */
    private class ReloadedJourney(journey: Journey, private val stops: StopSequence) : Journey by journey {
        override fun getAllStops(): StopSequence = stops

        override fun hasStopSequenceLoaded(): Boolean = true
    }
}
