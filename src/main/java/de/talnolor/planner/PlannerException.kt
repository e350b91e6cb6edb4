/*
 * Throwable carrying a request's failure reason, the request itself and an optional location.
 */
package de.talnolor.planner

import de.talnolor.data.Location
import de.talnolor.data.request.RequestErrorType
import de.talnolor.data.request.connection.ConnectionRequest

class PlannerException(
    val reason: RequestErrorType,
    val params: ConnectionRequest,
    val location: Location?
) : Throwable()
