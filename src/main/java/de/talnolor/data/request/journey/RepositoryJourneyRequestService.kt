/*
 * Runs journey searches against a JourneyRequestSource in a coroutine and reports each outcome to
 * a new ForwardingJourneyRequestCallback made for that search. searchByPattern and searchNearby
 * differ only in the JourneyRequest that createRequest builds from the shared params, and both run
 * through one runner that cancel also acts on. A successful Result gives onResult then
 * onRequestComplete, a failed one gives onError, and a CancellationException gives onCancel, each
 * inside withContext(Dispatchers.Main).
 */
package de.talnolor.data.request.journey

import de.talnolor.data.DateTimeValue
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.RequestError
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.toRequestError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A journey request service over a journey repository: a search runs the repository's fetch as a
 * coroutine and reports its journeys, errors and cancellation to the listeners on the main thread.
 */
class RepositoryJourneyRequestService(
    private val source: JourneyRequestSource,
    private val params: TalnolorJourneyRequestParams
) : JourneyRequestService() {

    /**
     * One runner serves every search of this service, and cancel acts on this runner rather than
     * on a single launched coroutine.
     */
    private val runner = ControlledRunner<Result<List<de.talnolor.data.MatchingJourney>>>()

    override fun searchByPattern() = search(createRequest(true))

    override fun searchNearby() = search(createRequest(false))

    override fun cancel() {
        runner.cancel()
    }

    override fun getState(): RequestError = toRequestError(source.state)

    private fun search(request: JourneyRequest) {
        GlobalScope.launch {
            val callback = ForwardingJourneyRequestCallback()
            try {
                val result = runner.cancelPreviousThenRun { source.fetchJourneys(request) }
                withContext(Dispatchers.Main) {
                    result.fold(
                        onSuccess = {
                            callback.onResult(it)
                            callback.onRequestComplete()
                        },
                        onFailure = { callback.onError(toRequestError(it.toRequestError())) }
                    )
                }
            } catch (e: CancellationException) {
                // A cancelled run surfaces here as CancellationException and is reported as
                // onCancel, not as onError.
                withContext(Dispatchers.Main) { callback.onCancel() }
            }
        }
    }

    /**
     * A pattern search matches the train name; a nearby search looks around the start location
     * within the radius.
     */
    private fun createRequest(byPattern: Boolean): JourneyRequest {
        val request = JourneyRequest()
        // Only a pattern search sets the train name; a nearby search leaves it unset and relies on
        // start and radius.
        if (byPattern) {
            request.trainName = params.trainName
        }
        request.startLocation = params.start
        request.radius = params.radius
        request.maxTrains = params.maxTrains
        request.uicFilter = params.getUICFilter()
        request.setProducts(params.products)
        // A null date stays null; otherwise the calendar's epoch millis become a DateTimeValue.
        request.date = params.date?.let { DateTimeValue(it.timeInMillis) }
        request.ignoreDate = params.isDateIgnore
        request.ignoreTime = params.isTimeIgnored
        return request
    }

    private fun toRequestError(info: ErrorInfo): RequestError {
        // Maps by enum constant name: a code whose name RequestError.ErrorCode also has keeps that
        // constant, any other becomes UNKNOWN; a null message gives a null text.
        val code = RequestError.ErrorCode.values().firstOrNull { it.name == info.errorCode.name }
            ?: RequestError.ErrorCode.UNKNOWN
        return RequestError(code, info.details, info.message?.toString())
    }
}
