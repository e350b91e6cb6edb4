/*
 * Opens the push center as the root screen of the view stack, tracked as pushcenter.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.ui.notification.screen.PushCenterMainScreen

object Push : StackNavigationAction("push", R.string.haf_nav_title_alerts, R.drawable.haf_menu_push, "pushcenter"), MoreScreenAction {

    /**
     * Starts as true, and since it is a var, other code can change it.
     */
    override var hasBadge = true

    override fun createScreen(activity: FragmentActivity): PushCenterMainScreen = PushCenterMainScreen()
}
