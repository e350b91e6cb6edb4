/*
 * Refreshes GIS route data from the server. refresh checks the device and the request, sends a
 * route request built by HciFactory on the IO dispatcher, and merges the parsed journey into a new
 * GisData. The other functions wrap refresh for callback callers, for every section of a
 * connection, and for blocking callers.
 */
package de.talnolor.net.hci

import android.content.Context
import de.talnolor.data.Connection
import de.talnolor.data.GisData
import de.talnolor.data.request.ErrorInfo
import de.talnolor.hci.parser.parseJourney
import de.talnolor.data.request.RequestException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Fails early with DEVICE_OFFLINE or REQUEST_INCOMPLETE before any request; the receiver is not
 * changed, and a result is a new or the same GisData.
 */
suspend fun GisData.refresh(context: Context): Result<GisData> {
    val gisData = this
    val client = TalnolorNetworkClient(context)
    if (!client.isOnline()) {
        return Result.failure(RequestException(ErrorInfo.ErrorCode.DEVICE_OFFLINE, null))
    }
    if (gisData.gisContext.isEmpty()) {
        return Result.failure(RequestException(ErrorInfo.ErrorCode.REQUEST_INCOMPLETE, null))
    }
    return try {
        // With neither a description nor a polyline asked for, nothing is sent and the data is
        // returned as it is.
        if (!gisData.isGetDescription && !gisData.isGetPolyline) {
            Result.success(gisData)
        } else {
            withContext(Dispatchers.IO) {
                val fullRequest = HciFactory.createGisRouteHandler(context)
                    .searchGisRoute(gisData.gisContext, gisData.isGetDescription, gisData.isGetPolyline)
                val result = client.send(fullRequest)
                val journey = parseJourney(result)
                // A null journey keeps every old value; segments are taken only when a polyline
                // was asked for, and navigation elements only when a description was.
                Result.success(GisData(
                    gisData.gisContext,
                    journey?.isGetDescription ?: gisData.isGetDescription,
                    journey?.isGetPolyline ?: gisData.isGetPolyline,
                    journey?.altitudeInfo ?: gisData.altitudeInfo,
                    journey?.segments?.takeIf { gisData.isGetPolyline } ?: gisData.segments,
                    journey?.navigationElements?.takeIf { gisData.isGetDescription } ?: gisData.navigationElements,
                    journey?.messages ?: gisData.messages
                ))
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the coroutine is not turned into a CGI_FAIL result.
        throw e
    } catch (t: Throwable) {
        // Any failure becomes CGI_FAIL.
        Result.failure(RequestException(ErrorInfo.ErrorCode.CGI_FAIL, null))
    }
}

/**
 * Starts refresh in GlobalScope and calls onSuccess or onError on a Default dispatcher thread; the
 * returned Job is the only handle for cancelling it.
 */
@JvmName("refreshAsync")
fun JVMrefresh(
    gisData: GisData,
    appContext: Context,
    onSuccess: (gisData: GisData) -> Unit,
    onError: (error: Throwable) -> Unit
) =
    GlobalScope.launch(Dispatchers.Default) { gisData.refresh(appContext).onSuccess(onSuccess).onFailure(onError) }

/**
 * Refreshes all sections concurrently and returns once each has finished; a failed section keeps
 * its old gisData, and the failure is not reported.
 */
suspend fun refreshGis(connection: Connection, context: Context) = coroutineScope {
    for (conSection in connection.sections) {
        launch {
            val result = conSection.gisData.refresh(context)
            if (result.isSuccess) {
                conSection.gisData = result.getOrThrow()
            }
        }
    }
}

fun refreshGisBlocking(connection: Connection, appContext: Context) = runBlocking { refreshGis(connection, appContext) }
