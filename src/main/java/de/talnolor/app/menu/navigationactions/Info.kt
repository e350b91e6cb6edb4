/*
 * Imprint entry that also implements MoreScreenAction. Its screen is whatever
 * AppInfoUtils.createWebview builds for the given activity.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.utils.AppInfoUtils

object Info : StackNavigationAction(
    "info", R.string.haf_nav_title_imprint, R.drawable.haf_menu_impressum, "info"
), MoreScreenAction {

    override fun createScreen(activity: FragmentActivity): TalnolorViewFragment {
        return AppInfoUtils.createWebview(activity)
    }

}
