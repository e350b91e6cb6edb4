/*
 * Trip planner entry. It pushes a PlannerScreen built from a MapPlannerConfiguration and the
 * shared connection request, and asks for the screen to be reused.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.data.request.connection.ConnectionRequestHolder
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.planner.MapPlannerConfiguration
import de.talnolor.planner.PlannerScreen

/**
 * The key is chosen once, when the object is first initialised: MAP_PLANNER true gives
 * "mapplanner", otherwise "tripplanner".
 */
object ConnectionSearch : StackNavigationAction(
    "connection",
    R.string.haf_nav_title_planner,
    R.drawable.haf_menu_planner,
    if (AppConfig.getInstance().getBoolean("MAP_PLANNER", false)) "mapplanner" else "tripplanner"
) {

    override fun createScreen(activity: FragmentActivity): TalnolorViewFragment {
        // The held request has isSotRequest cleared and is stored back before the planner receives
        // it.
        val request = ConnectionRequestHolder.getRequest().apply {
            isSotRequest = false
            ConnectionRequestHolder.setRequest(this)
        }
        return PlannerScreen.Builder(MapPlannerConfiguration())
            .setRequestParams(request)
            .setReuseScreen(true)
            .createScreen() as TalnolorViewFragment
    }

}
