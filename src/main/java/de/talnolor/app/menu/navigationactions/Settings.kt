/*
 * Opens the settings screen as the root of the view stack.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.ui.screen.SettingsFragment

object Settings : StackNavigationAction(
    "settings", R.string.haf_nav_title_settings,
    R.drawable.haf_menu_settings, "settings"
), MoreScreenAction {
    /**
     * Each call builds a new SettingsFragment; no instance is kept.
     */
    override fun createScreen(activity: FragmentActivity) = SettingsFragment()
}
