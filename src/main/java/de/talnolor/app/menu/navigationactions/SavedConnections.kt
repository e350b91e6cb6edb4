/*
 * Opens the saved connections history as the root screen of the view stack.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.ui.history.screen.HistoryScreenFragment

/**
 * The icon is the trip map one, and tracking uses mytrips although the tag is saved_connections.
 */
object SavedConnections : StackNavigationAction(
    "saved_connections", R.string.haf_nav_title_saved_connections,
    R.drawable.haf_menu_tripmap, "mytrips"
), MoreScreenAction {

    override fun createScreen(activity: FragmentActivity) = HistoryScreenFragment()
}
