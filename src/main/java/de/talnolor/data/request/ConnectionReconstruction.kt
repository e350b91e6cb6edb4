/*
 * Turns asynchronous connection loading into blocking calls that return a Connection or throw. One
 * overload refreshes an existing connection through an online request created by the factory, and
 * the other rebuilds one from request parameters through the HCI data source. Each folds the
 * outcome into the project's Result and then unwraps it.
 */
package de.talnolor.data.request

import android.content.Context
import de.talnolor.data.Connection
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.connection.ConnectionRequestFactory
import de.talnolor.data.request.connection.HciConnectionDataSource
import de.talnolor.utils.Result
import de.talnolor.utils.getOrThrow
import de.talnolor.utils.runBlockingCatchingInterruption

object ConnectionReconstruction {

    @JvmStatic
    fun reconstruct(context: Context, connection: Connection): Connection {
        // Blocks the calling thread until the request finishes.
        return runBlockingCatchingInterruption {
            val refresher = ConnectionRequestFactory.createOnline(context)
            refresher.refreshConnection(connection, null, null)
                .fold({ Result.Success(it) }, { Result.Failure(it) })
        }.getOrThrow()
    }

    /**
     * Reconstructs a connection from the given request parameters.
     */
    @JvmStatic
    fun reconstruct(context: Context, requestParams: ConnectionRequest): Connection {
        return runBlockingCatchingInterruption {
            HciConnectionDataSource(context)
                .reconstructConnection(
                    requestParams
                )
                .fold({ Result.Success(it) }, { Result.Failure(it) })
        }.getOrThrow()
    }
}
