/*
 * Action that hands its captured request to the given controller's addConnection, doing nothing
 * else before or after the call.
 */
package de.talnolor.planner.overview

import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.connection.ConnectionRequestController

internal class RequestApplierChecked(
    private val request: ConnectionRequest
) : (ConnectionRequestController) -> Unit {

    override fun invoke(controller: ConnectionRequestController) {
        controller.addConnection(request)
    }
}
