package de.talnolor.planner

import de.talnolor.app.ViewNavigation
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams

class PlannerNavigator(private val viewNavigation: ViewNavigation) {
    /**
     * Uses a fresh default configuration.
     */
    fun openDefault() {
        PlannerScreen.Builder().showPlanner(viewNavigation)
    }

    /**
     * The request params are retained when the screen is created.
     */
    fun openWithRequest(requestParams: ConnectionRequest?, configuration: TripPlannerConfiguration) {
        PlannerScreen.Builder(configuration).setRequestParams(requestParams).showPlanner(viewNavigation)
    }

    /**
     * The older request model (the link parsers') shares the request string format, so it is
     * read back as a ConnectionRequest.
     */
    fun openWithRequest(requestParams: TalnolorConnectionRequestParams, configuration: TripPlannerConfiguration) =
        openWithRequest(BaseRequest.parseTyped(ConnectionRequest::class.java, requestParams.serialize()), configuration)
}
