/*
 * Opens train search as the root screen of the view stack.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.trainsearch.screen.TrainSearchScreen

object TrainSearch : StackNavigationAction("trainsearch", R.string.haf_nav_title_trainsearch,
	R.drawable.haf_menu_trainsearch, "trainsearch") {
	/**
	 * A new TrainSearchScreen is built for each call, with no arguments.
	 */
	override fun createScreen(activity: FragmentActivity) = TrainSearchScreen()
}
