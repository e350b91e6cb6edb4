/*
 * Defines the "combined_conn_dep" menu action, whose stack is populated with a
 * CombinedConnectionDepartureScreen.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.common.R
import unnamed.CombinedConnectionDepartureScreen

object CombinedConnectionDeparture : DefaultStackNavigationAction(
    "combined_conn_dep",
    titleRes = R.string.haf_nav_title_combined_con_dep,
    iconRes = R.drawable.haf_menu_planner
) {

    /**
     * Every call builds a new screen instance.
     */
    override fun createScreen(activity: FragmentActivity) = CombinedConnectionDepartureScreen()

}
