/*
 * Loads a text value for a key from the datastore. A handler builds the HCI request, which runs on
 * the IO dispatcher through the network client, and the response is parsed to text.
 */
package de.talnolor.data.request

import android.content.Context
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIRequest
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.HciFactory
import de.talnolor.net.hci.NetworkErrors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TalnolorDatastoreRequest {

    suspend fun requestDatastore(context: Context, hciRequest: HCIRequest): HCIResult {
        return TalnolorNetworkClient(context).performRequest(hciRequest)
    }

    suspend fun loadFromDatastore(context: Context, key: String): Result<String?> {
        val handler = HciFactory.createDataStoreHandler(context)
        val hciRequest = handler.loadDataStore(key)

        return withContext(Dispatchers.IO) {
            runCatching {
                // If the handler gives no request, the result is a success holding null.
                hciRequest?.let { handler.getParser().getResultText(requestDatastore(context, it)) }
            }.onFailure {
                // Network errors are printed and returned as a failure, and any other error is
                // rethrown.
                if (NetworkErrors.isNetworkError(it)) {
                    it.printStackTrace()
                } else {
                    throw it
                }
            }
        }
    }
}
