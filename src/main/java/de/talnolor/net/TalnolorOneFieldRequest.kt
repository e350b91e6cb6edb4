package de.talnolor.net

import android.content.Context
import de.talnolor.data.request.BaseRequest
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.HciFactory
import de.talnolor.net.hci.isRecoverableError
import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.LocationUtils

object TalnolorOneFieldRequest {

    /**
     * send a one field search request
     *
     * @param geoPositioning optional the user position
     * @return the requests found for the query, failure otherwise
     */
    @JvmStatic
    suspend fun request(context: Context, query: String?, geoPositioning: GeoPositioning?): Result<List<BaseRequest>> {
        val handler = HciFactory.createOneFieldHandler(context)
        // Recoverable errors come back as a failed Result; other errors escape from search.
        return runCatching {
            // The point is null when no position is given.
            val request = handler.queryOneField(query, geoPositioning?.point, LocationUtils.getAccuracyInMeters(geoPositioning))
            val parser = handler.parser
            val result = TalnolorNetworkClient(context).send(request)
            parser.parseRequests(result)
        }.onFailure {
            // errors that cannot be recovered from are rethrown
            if (!isRecoverableError(it)) throw it
            // Only recoverable errors reach here; they are logged and still returned as failure.
            it.printStackTrace()
        }
    }
}
