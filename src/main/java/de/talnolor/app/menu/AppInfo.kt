/*
 * Menu action for the about screen: it supplies the about title and info icon, does nothing on
 * execute, and creates an AppInfoScreen when a screen is requested.
 */
package de.talnolor.app.menu

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.MoreScreenAction
import de.talnolor.ui.screen.AppInfoScreen

object AppInfo : MoreScreenAction {
    override val tag = ""

    override val title: Int
        get() =  R.string.haf_settings_about

    override val icon: Int
        get() = R.drawable.haf_menu_info_inactive

    override val key: String? = null

    override val hasBadge = false

    override fun execute(activity: Activity) = Unit
    override fun createScreen(activity: FragmentActivity) = AppInfoScreen()
}
