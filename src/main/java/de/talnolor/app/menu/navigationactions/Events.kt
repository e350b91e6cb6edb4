/*
 * Entry keyed "events" that pushes a new EventOverviewScreen on each call, returning the concrete
 * type rather than the base fragment.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.events.EventOverviewScreen

object Events : StackNavigationAction(
    "events", R.string.haf_nav_title_events, R.drawable.haf_menu_event, "events"
) {

    override fun createScreen(activity: FragmentActivity): EventOverviewScreen {
        return EventOverviewScreen()
    }

}
