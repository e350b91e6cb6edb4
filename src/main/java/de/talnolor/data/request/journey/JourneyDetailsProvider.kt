/*
 * Loads the full details and stop sequence of a journey from the server and returns each outcome
 * as a Result. A journey whose handle source is KERNEL is returned as it is. For any other
 * journey, hciRequest converts the journey into a request handle, builds the details query and
 * sends it. The reply is parsed twice: once into a StopSequence, and once through its first
 * service result into a Journey2 whose stops are replaced by that sequence. Network errors are
 * printed and returned as a failed Result, while any other exception is rethrown.
 */
package de.talnolor.data.request.journey

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.Journey2
import de.talnolor.data.JourneyHandle
import de.talnolor.data.StopSequence
import de.talnolor.data.callbacks.LoadResultCallback
import de.talnolor.data.hci.findError
import de.talnolor.data.hci.toJourneyData
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.RequestException
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.JourneyDetailsResult
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.HciFactory
import de.talnolor.net.hci.NetworkErrors
import de.talnolor.utils.concurrency.ControlledRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class JourneyDetailsProvider(private val context: Context) {
    private val hciHandler = HciFactory.createHandler(context)
    private val runner = ControlledRunner<Result<Journey2>>()

    fun cancelRequests() {
        runner.cancel()
    }

    private suspend fun hciRequest(journey: Journey2): HCIResult {
        // If the conversion fails, getOrThrow throws, and the runCatching blocks of the callers
        // then handle that error like any other.
        val request =
            JourneyConverter(context, journey, false).convert().getOrThrow()
        val queryJourneyDetailsReq = hciHandler.queryJourneyDetails(request.handle)
        return TalnolorNetworkClient(context).send(queryJourneyDetailsReq!!)
    }

    fun loadJourneyDetailsDeprecatedInKotlin(
        lifecycleOwner: LifecycleOwner,
        journey: Journey2,
        callback: LoadResultCallback
    ) = lifecycleOwner.lifecycleScope.launch {
        // The runner is shared with cancelRequests, so a cancel affects the load that is running
        // here.
        val result = runner.cancelPreviousThenRun { loadJourneyDetails(journey) }

        // The callback is always invoked on the main dispatcher. A failure is first turned into an
        // ErrorInfo by mapToRequestError.
        withContext(Dispatchers.Main) {
            result
                .onSuccess { callback.onDataLoaded(it) }
                .onFailure { callback.onLoadingError(mapToRequestError(it)) }
        }
    }

    /**
     * Loads the details of the given [journey] from the server. Journeys from the local kernel
     * are returned unchanged.
     */
    suspend fun loadJourneyDetails(journey: Journey2): Result<Journey2> {
        // A null handle counts as non-local, so that journey is requested from the server.
        val isLocalJourney = journey.handle?.source == JourneyHandle.Source.KERNEL

        return if (isLocalJourney) {
            Result.success(journey)
        } else {
            runCatching {
                val hciResult = hciRequest(journey)
                // The stop sequence is parsed before the journey result is checked. If parsing
                // fails, the HCI error is thrown even when journey data is present.
                val remark = extractStopSequence(hciResult)

                val svcResult = hciResult.svcResL.firstOrNull()
                val errorResult = svcResult?.result as? JourneyDetailsResult
                val common = errorResult?.common
                val journeyResult = errorResult?.journey

                // Both the shared common data and the journey are needed for toJourneyData. If
                // either is missing, the reply is treated as an HCI error.
                if (common != null && journeyResult != null) {
                    journeyResult.toJourneyData(common).copy(stops = remark)
                } else {
                    throwHciError(hciResult)
                }
            }.onFailure {
                // Only network errors stay inside the returned failure. Every other exception
                // escapes the suspend function to its caller.
                if (NetworkErrors.isNetworkError(it)) {
                    it.printStackTrace()
                } else {
                    throw it
                }
            }
        }
    }

    /**
     * Returns the stop sequence already held by [journey] unless [reload] is set; otherwise it is
     * loaded from the server.
     */
    suspend fun loadStopSequence(journey: Journey2, reload: Boolean = false): Result<StopSequence> {
        // Setting reload discards the cached stops, which forces a server request even when the
        // journey already holds a sequence.
        val stops = if (reload) null else journey.stops

        return if (stops != null) {
            Result.success(stops)
        } else {
            runCatching {
                val hciResult = hciRequest(journey)
                extractStopSequence(hciResult)
            }.onFailure {
                if (NetworkErrors.isNetworkError(it)) {
                    it.printStackTrace()
                } else {
                    throw it
                }
            }
        }
    }

    private fun extractStopSequence(hciResult: HCIResult): StopSequence {
        // A null parse result means the reply has no usable sequence, so the reply's error is
        // thrown instead.
        return hciHandler.parser.parseStopSequence(hciResult) ?: throwHciError(hciResult)
    }

    private fun throwHciError(hciResult: HCIResult): Nothing {
        val svcResult = hciResult.svcResL?.firstOrNull()
        // The error is looked up by the first service result's error code. If nothing matches, a
        // generic unknown-error info is used.
        val errorInfo = hciResult.findError(svcResult?.errorCode) ?: ErrorInfo("unknown HCI error")

        throw RequestException(errorInfo)
    }

    private fun mapToRequestError(e: Throwable): ErrorInfo {
        // A RequestException keeps its own ErrorInfo. Any other throwable becomes CGI_FAIL
        // carrying its message.
        return (e as? RequestException)?.errorInfo
            ?: ErrorInfo(ErrorInfo.ErrorCode.CGI_FAIL, e.message)
    }
}
