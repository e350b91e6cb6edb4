/*
 * Loads, reloads, refreshes and pages through connections by building a request with a handler,
 * sending it through a network client, checking the reply with validateResponse and parsing it
 * into connection objects. The long-lived client and handler serve most calls, while
 * reconstruction builds a fresh client and handler each time. Each runCatching block keeps only
 * network failures in the returned failed Result and logs them, and any other exception is
 * rethrown to the caller. loadConnections can first run a reconstruction to fill a missing start
 * or target.
 */
package de.talnolor.data.request.connection

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.ConnectionList
import de.talnolor.data.Connection
import de.talnolor.data.DataView
import de.talnolor.data.DateTimeValue
import de.talnolor.data.hci.HciConnectionList
import de.talnolor.data.hci.findError
import de.talnolor.data.history.HistoryUpdate
import de.talnolor.data.request.CallbackRegistry
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.RequestException
import de.talnolor.data.request.journey.JourneyConverter
import de.talnolor.hci.handler.ConnectionRequestHandler
import de.talnolor.hci.model.HCIResult
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.HciFactory
import de.talnolor.net.hci.isNetworkError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HciConnectionDataSource(private val context: Context) : ConnectionRefresher {

    private val hciClient: TalnolorNetworkClient = TalnolorNetworkClient(context)
    private val hciHandler: ConnectionRequestHandler = HciFactory.createConnectionRequestHandler(context)
    /**
     * Only when true does an error found in a reply become a RequestException; otherwise the reply
     * is still handed to the parser.
     */
    var throwOnError: Boolean = false

    /**
     * The sectionIndex must be a valid index into the sections, or the list access throws before
     * select is asked.
     */
    override fun canRefresh(connection: Connection, sectionIndex: Int, possibleReplacementsOnly: Boolean): Boolean =
        connection.sections[sectionIndex].partialSearchContext.select(possibleReplacementsOnly) != null

    override suspend fun reloadConnection(
        request: ConnectionRequest?,
        component: Connection,
        sectionIndex: Int,
        stationIndex: Int,
        isFalseSection: Boolean
    ): Result<Connection> = runCatching {
        // Without an explicit request, one is rebuilt from the connection's serialized
        // reconstruction key.
        val req = request ?: ConnectionRequest.fromSerialized(component.reconstructionKey)
        val hciRequest = hciHandler.searchConnectionsPartial(req, component, sectionIndex, isFalseSection, stationIndex)
        // A null request from the handler makes the !! throw, and since that is not a network
        // error it escapes the call.
        val hciResult = hciClient.sendRequest(hciRequest!!)

        validateResponse(hciResult)

        // Only the first parsed connection is used; an empty result becomes a CGI_FAIL
        // RequestException, which onFailure rethrows rather than returns.
        hciHandler.parser.parse(hciResult, req).let {
            if (it.connectionCount > 0) {
                it.getConnection(0)
            } else {
                null
            }
        } ?: throw RequestException(ErrorInfo.ErrorCode.CGI_FAIL, context.getString(R.string.haf_error_code_SYNC_INVALID))
    }.onFailure {
        // For example, a lost connection yields Result.failure to the caller, while a parse or
        // validation exception propagates out of reloadConnection.
        if (it.isNetworkError()) {
            it.printStackTrace()
        } else throw it
    }

    override suspend fun refreshConnection(
        reconstructionKey: Connection,
        date: DateTimeValue?,
        dataView: DataView?
    ): Result<Connection> {
        val request = ConnectionRequest.fromSerialized(reconstructionKey.reconstructionKey)
        // A given date replaces the serialized one, and hasDate tells the reconstruction query
        // that a date was supplied.
        if (date != null) {
            request.date = date
        }
        val hasDate = (date != null)
        return reconstructConnection(request!!, hasDate, dataView)
    }

    override suspend fun loadConnections(requestPrototype: ConnectionRequest): Result<ConnectionList> = runCatching {
        // The journey is converted before the search, and getOrThrow turns a failed conversion
        // into an exception of this call.
        requestPrototype.journey?.let {
            requestPrototype.journey = JourneyConverter(context, it, false).convert(true).getOrThrow()
        }
        // With a vn parameter, a missing start or target is filled from a reconstructed
        // connection. Start comes from its origin and target from its destination.
        if ((requestPrototype.startLocation == null || requestPrototype.targetLocation == null) && requestPrototype.vnParameter != null) {
            reconstructConnection(requestPrototype).getOrThrow().let {
                if (requestPrototype.startLocation == null) {
                    requestPrototype.startLocation = it.origin.location
                }
                if (requestPrototype.targetLocation == null) {
                    requestPrototype.targetLocation = it.destination.location
                }
            }
        }

        // Building, sending, validating and parsing run on the IO dispatcher.
        withContext(Dispatchers.IO) {
            val hciRequest = hciHandler.createTripSearchRequest(requestPrototype)
            val hciResult = hciClient.sendRequest(hciRequest)

            validateResponse(hciResult)

            var updatedRequestPrototype: ConnectionRequest? = null
            // The history update runs only with the config flag set and both locations present;
            // its request, when non-null, replaces the prototype for parsing.
            if (MainConfig.getInstance().getBoolean("HISTORY_UPDATE_IN_SEARCH", false)
                && requestPrototype.startLocation != null && requestPrototype.targetLocation != null
            ) {
                updatedRequestPrototype = HistoryUpdate.applyRevitalizedConnectionRequestParams(
                    hciHandler.parseResponse(hciResult),
                    requestPrototype,
                    context
                )
            }
            hciHandler.parser.parse(hciResult, updatedRequestPrototype
                ?: requestPrototype)
        }
    }.onFailure {
        if (it.isNetworkError()) {
            it.printStackTrace()
        } else throw it
    }

    override suspend fun loadLater(current: ConnectionList): Result<ConnectionList> =
        scroll(current, true)

    override suspend fun loadEarlier(current: ConnectionList): Result<ConnectionList> =
        scroll(current, false)

    private fun validateResponse(hciResult: HCIResult) {
        // The first service result's error code is passed along, or null when the service result
        // list is empty.
        val error = findError(hciResult, hciResult.svcResL.firstOrNull()?.errorCode)
        if (error != null) {
            if (throwOnError) {
                throw RequestException(error)
            } else {
                (error.message ?: error.errorCode).toString()
            }
        }
    }

    internal suspend fun reconstructConnection(
        request: ConnectionRequest,
        hasDate: Boolean = false,
        dataView: DataView? = null
    ): Result<Connection> = runCatching {
        // A fresh handler and client are created for each reconstruction instead of the shared
        // fields.
        val reconstructionHandler = HciFactory.createReconstructionHandler(context)
        val hciRequest = reconstructionHandler
            .queryReconstruction(request, hasDate, dataView)
        val hciResult = TalnolorNetworkClient(context)
            .sendRequest(hciRequest!!)

        validateResponse(hciResult)

        // A null parse gives RESPONSE_EMPTY, and a parsed connection with no sections gives
        // SOT_RECONSTRUCTION_FAILED; both are rethrown by onFailure.
        reconstructionHandler.parser.parse(hciResult)?.apply {
            if (sections.isEmpty()) {
                throw RequestException(ErrorInfo.ErrorCode.SOT_RECONSTRUCTION_FAILED, "H890")
            }
        } ?: throw RequestException(ErrorInfo.ErrorCode.RESPONSE_EMPTY, "")
    }.onFailure {
        if (it.isNetworkError()) {
            it.printStackTrace()
        } else throw it
    }

    private suspend fun scroll(current: ConnectionList, later: Boolean): Result<ConnectionList> = runCatching {
        // Scrolling needs the paging state that only HciConnectionList carries.
        if (current !is HciConnectionList) {
            throw IllegalStateException("incompatible connection data for scrolling")
        }
        // Later scrolling requires hasMore, earlier scrolling requires isPaged; if the check
        // fails, SCROLL_NOT_POSSIBLE is thrown and escapes the call.
        if (if (later) current.hasMore() else current.isPaged()) {
            withContext(Dispatchers.IO) {
                val scrollToken = current.selectToken(later)
                // The list's original request is sent again with the token chosen for the scroll
                // direction.
                val hciRequest = hciHandler.createTripSearchRequest(current.connectionRequest, scrollToken)
                val hciResult = hciClient.sendRequest(hciRequest)

                validateResponse(hciResult)

                // The list combines itself with the new reply, with the direction telling it which
                // way the new page goes.
                current.withHciResult(hciResult, later)
            }
        } else {
            throw RequestException(ErrorInfo.ErrorCode.SCROLL_NOT_POSSIBLE, "Scrolling not possible")
        }
    }.onFailure {
        if (it.isNetworkError()) {
            it.printStackTrace()
        } else throw it
    }

    override fun setCacheMode(mode: CallbackRegistry.CacheMode, filename: String) {
        // This affects only the shared client, not the clients created inside
        // reconstructConnection.
        hciClient.setCacheMode(mode, filename)
    }

    override fun getLocationRequest(toSave: ConnectionRequest): ErrorInfo {
        // The result reports NONE when the client is online and DEVICE_OFFLINE otherwise, always
        // with a null message.
        return ErrorInfo(if (hciClient.isOnline()) ErrorInfo.ErrorCode.NONE else ErrorInfo.ErrorCode.DEVICE_OFFLINE, null)
    }

}
