/*
 * Enriches locations with backend details, offering runBlocking wrappers for non-coroutine callers
 * next to a suspending call. The wrappers block the calling thread until the request finishes. The
 * suspending call checks offline mode, builds a details request through the HCI handler, executes
 * it and picks the matching location from the parsed response.
 */
@file:JvmName("LocationDetailsProviderKt")

package de.talnolor.data.request.location

import android.content.Context
import de.talnolor.app.AppSettingsManager
import de.talnolor.data.Location
import de.talnolor.data.RevitalisedLocation
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.RequestException
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.HciFactory
import de.talnolor.utils.toRequestError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

fun revitaliseDeprecatedInKotlin(
    context: Context,
    locations: MutableMap<String, Location>
): List<RevitalisedLocation> = runBlocking {
    // Any failure, whether network or parsing, is reported here as an empty list.
    HciRevitalizedLocationsProvider(context).search(locations).getOrDefault(emptyList())
}

fun updateDeprecatedInKotlin(context: Context, location: Location?): Location? = location?.let {
    // A failed Result is rethrown as its exception; a null location returns null without any
    // request.
    runBlocking { updateWithLocDetails(location, context) }.getOrThrow()
}

suspend fun updateWithLocDetails(
    location: Location,
    context: Context,
    flags: Int? = null,
    excludeMappedLocations: Boolean = false
): Result<Location> {
    // Offline mode fails fast with DEVICE_OFFLINE before any thread switch or network call.
    if (AppSettingsManager.getInstance().isOffline) {
        return Result.failure(RequestException(ErrorInfo.ErrorCode.DEVICE_OFFLINE, null))
    }
    return withContext(Dispatchers.IO) {
        try {
            val locationRequestHandler = HciFactory.createLocationHandler(context)
            val request = locationRequestHandler.getLocationDetails(location, flags)
            val locationParser = locationRequestHandler.getParser()
            val result = TalnolorNetworkClient(context).execute(request)
            // A found match is copied with wasCurrentPosition set to true; with no match, the
            // input location comes back unchanged as a success.
            Result.success(
                locationParser.findLocationInResult(
                    result,
                    location,
                    excludeMappedLocations
                )?.copy(wasCurrentPosition = true) ?: location
            )
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) throw throwable
            val error = throwable.toRequestError()
            Result.failure(RequestException(if (error.hasError()) error else ErrorInfo(ErrorInfo.ErrorCode.UNKNOWN, null)))
        }
    }
}
