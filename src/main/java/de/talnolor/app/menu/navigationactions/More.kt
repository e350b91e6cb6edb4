/*
 * Entry under tag "more" that pushes the screen from MoreScreenFragment.newInstance, declared as
 * the base TalnolorViewFragment type.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.ui.screen.MoreScreenFragment

object More : StackNavigationAction(
    "more", R.string.haf_nav_title_more, R.drawable.haf_menu_more
) {

    override fun createScreen(activity: FragmentActivity): TalnolorViewFragment {
        return MoreScreenFragment.newInstance()
    }

}
