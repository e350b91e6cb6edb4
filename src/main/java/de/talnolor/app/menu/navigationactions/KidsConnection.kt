/*
 * Entry under tag "kidsapp_connection" with the planner title and icon. Each call pushes a new
 * DialRequestScreen.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.planner.request.kids.DialRequestScreen

object KidsConnection : StackNavigationAction(
    "kidsapp_connection",
    R.string.haf_nav_title_planner,
    R.drawable.haf_menu_planner
) {
    override fun createScreen(activity: FragmentActivity): DialRequestScreen {
        return DialRequestScreen()
    }
}
