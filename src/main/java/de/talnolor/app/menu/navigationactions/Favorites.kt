/*
 * Entry with the favorites title and icon and no key. Each call pushes a new HistoryFragment,
 * returned as its concrete type.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.ui.history.screen.HistoryFragment

object Favorites : StackNavigationAction(
    "favorites", R.string.haf_nav_title_favorites, R.drawable.haf_menu_favorites
) {

    override fun createScreen(activity: FragmentActivity): HistoryFragment {
        return HistoryFragment()
    }

}
