/*
 * Fetches line details over the network by building a request with a fresh line handler and client
 * on each call, then parsing the response into a ValueHolder.
 */
package de.talnolor.data.request.journey

import android.content.Context
import de.talnolor.data.ValueHolder
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.HciFactory
import de.talnolor.net.hci.isNetworkError

class LineDataSource(val context: Context) {

    suspend fun getLineDetails(name: String, id: String?, extended: Boolean): Result<ValueHolder> {
        return runCatching {
            val handler = HciFactory.createLineHandler(context)
            val client = TalnolorNetworkClient(context)
            val request = handler.createLineDetailRequest(name, id, extended)
            handler.parser.parse(client.execute(request))
        }.onFailure {
            // Network errors are logged and returned as a failed Result; any other error is
            // rethrown and leaves the function.
            if (it.isNetworkError()) {
                it.printStackTrace()
            } else {
                throw it
            }
        }
    }

}
