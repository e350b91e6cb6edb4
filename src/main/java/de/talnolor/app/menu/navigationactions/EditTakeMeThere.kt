/*
 * Entry under tag "editTakeMe" that reuses the favorites icon. Each call returns a new
 * TakeMeThereSettingsScreen, declared with its concrete type.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.ui.takemethere.screen.TakeMeThereSettingsScreen

object EditTakeMeThere : StackNavigationAction(
    "editTakeMe", R.string.haf_nav_title_edit_take_me, R.drawable.haf_menu_favorites
) {

    override fun createScreen(activity: FragmentActivity): TakeMeThereSettingsScreen {
        return TakeMeThereSettingsScreen()
    }

}
