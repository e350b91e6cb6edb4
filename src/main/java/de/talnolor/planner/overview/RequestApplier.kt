/*
 * Action that adds the captured request to whichever controller it is applied to; the same request
 * can be applied repeatedly.
 */
package de.talnolor.planner.overview

import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.connection.ConnectionRequestController

internal class RequestApplier(
    private val request: ConnectionRequest
) : (ConnectionRequestController) -> Unit {

    override fun invoke(controller: ConnectionRequestController) {
        controller.addConnection(request)
    }
}
