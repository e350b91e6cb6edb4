package de.talnolor.planner

import de.talnolor.app.ViewNavigation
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
    fun openWithRequest(requestParams: TalnolorConnectionRequestParams, configuration: TripPlannerConfiguration) {
        PlannerScreen.Builder(configuration).setRequestParams(requestParams).showPlanner(viewNavigation)
    }
}
