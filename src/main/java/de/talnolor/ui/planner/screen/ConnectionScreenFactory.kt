/*
 * Chooses which planner screen opens for a request: the combined request-and-results screen when
 * the USE_UNIFIED_PLANNER flag is on, which it is not by default, otherwise the plain connection
 * overview.
 */
package de.talnolor.ui.planner.screen

import de.talnolor.app.AppConfig
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.framework.TalnolorViewFragment

object ConnectionScreenFactory {
    @JvmStatic
    fun createRequestScreen(requestParams: ConnectionRequest, isDeparture: Boolean): TalnolorViewFragment =
        if (AppConfig.getInstance().getBoolean("USE_UNIFIED_PLANNER", false)) {
            CombinedRequestResultScreen.createScreen(requestParams, isDeparture)
        } else {
            ConnectionOverviewScreen.newInstance(requestParams)
        }
}
