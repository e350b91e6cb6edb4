/*
 * Requests server information and lets the handler's parser apply the result, using the context
 * and the given options. The request is built on the caller's dispatcher, outside runCatching.
 * Sending and applying run on Dispatchers.IO through a new client with a 10000 ms timeout.
 */
package de.talnolor.net

import android.content.Context
import de.talnolor.data.request.information.InformationRequestOptions
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIRequest
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.HciFactory
import de.talnolor.net.hci.isRecoverableError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TalnolorServerInfoRequest {

    private suspend fun sendRequest(context: Context, request: HCIRequest): HCIResult =
        TalnolorNetworkClient(context).apply { setTimeout(10000L) }.send(request)

    suspend fun getServerInfo(context: Context, information: InformationRequestOptions): Result<Unit> {
        val handler = HciFactory.createServerInfoHandler(context)
        val request = handler.queryServerInfo(information)
        return withContext(Dispatchers.IO) {
            runCatching {
                val parser = handler.parser
                val result = sendRequest(context, request)
                parser.applyRequestResult(result, context, information)
            }.onFailure {
                // errors that cannot be recovered from are rethrown
                if (!isRecoverableError(it)) throw it
                // Recoverable errors reach this point. They are printed and returned as a failed
                // Result, while all other errors propagate out of getServerInfo.
                it.printStackTrace()
            }
        }
    }

}
