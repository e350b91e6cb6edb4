/*
 * Stateless action that resets whichever request controller it is applied to.
 */
package de.talnolor.planner.overview

import de.talnolor.data.request.connection.ConnectionRequestController

internal object GroupResetAction : (ConnectionRequestController) -> Unit {

    override fun invoke(controller: ConnectionRequestController) {
        controller.reset()
    }
}
