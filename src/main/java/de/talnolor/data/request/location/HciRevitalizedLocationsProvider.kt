/*
 * Fetches full details for a keyed map of locations from the HCI backend and wraps the outcome in
 * a Kotlin Result. The handler from HciFactory builds the request and later supplies the parser,
 * and the network client executes the request between those two steps.
 */
package de.talnolor.data.request.location

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.data.RevitalisedLocation
import de.talnolor.data.request.RequestException
import de.talnolor.data.request.ErrorInfo
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.HciFactory
import de.talnolor.utils.toRequestError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HciRevitalizedLocationsProvider(private val context: Context) : SuspendLocationSearch {

    override suspend fun search(locations: Map<String, Location>): Result<List<RevitalisedLocation>> {
        // An empty map returns an empty success without creating a handler or touching the
        // network.
        if (locations.isEmpty()) return Result.success(emptyList())

        return withContext(Dispatchers.IO) {
            try {
                val locationRequestHandler = HciFactory.createLocationHandler(context)
                val request = locationRequestHandler.createLocationDetailsRequest(locations)
                val result = TalnolorNetworkClient(context).execute(request)
                Result.success(locationRequestHandler.getParser().parseStationInfos(result))
            } catch (throwable: Throwable) {
                // Cancellation is rethrown so the coroutine stops instead of the cancellation
                // becoming a failed Result.
                if (throwable is CancellationException) throw throwable
                val error = throwable.toRequestError()
                Result.failure(RequestException(if (error.hasError()) error else ErrorInfo(ErrorInfo.ErrorCode.UNKNOWN, null)))
            }
        }
    }
}
