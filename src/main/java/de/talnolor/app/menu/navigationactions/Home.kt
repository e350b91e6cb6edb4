/*
 * Entry keyed "homescreen" under tag "home". Every call builds a new HomeScreen to push onto the
 * stack.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.home.screen.HomeScreen

object Home : StackNavigationAction(
    "home", R.string.haf_nav_title_home, R.drawable.haf_menu_home, "homescreen"
) {
    override fun createScreen(activity: FragmentActivity): HomeScreen {
        return HomeScreen()
    }
}
