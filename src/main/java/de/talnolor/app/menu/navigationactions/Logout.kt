/*
 * Logout entry that pushes no screen. execute only shows a LogoutDialog built on the calling
 * activity.
 */
package de.talnolor.app.menu.navigationactions

import android.app.Activity
import de.talnolor.android.R
import de.talnolor.ui.cloud.LogoutDialog

object Logout :
    DefaultNavigationAction("logout", R.string.haf_nav_title_logout) {
    override fun execute(activity: Activity) {
        LogoutDialog(activity).show()
    }
}
