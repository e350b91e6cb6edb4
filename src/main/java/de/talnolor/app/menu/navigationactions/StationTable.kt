/*
 * Opens the station table request screen as the root of the view stack.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.location.request.StationTableRequestFragment

/**
 * The tag is departure while tracking uses stationboard, so the two names differ.
 */
object StationTable : StackNavigationAction("departure", R.string.haf_nav_title_timetable,
	R.drawable.haf_menu_timetable, "stationboard"), MoreScreenAction {
	override fun createScreen(activity: FragmentActivity) =
		StationTableRequestFragment()
}
