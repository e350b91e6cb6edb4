package de.talnolor.app.menu.navigationactions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.framework.TalnolorView

abstract class DefaultStackNavigationAction(tag: String, @StringRes titleRes: Int, @DrawableRes iconRes: Int) :
    StackNavigationAction(tag, titleRes, iconRes) {

    /**
     * Populating pushes exactly one screen, the one built by createScreen, onto the stack.
     */
    override fun populate(activity: FragmentActivity, screenNavigation: ScreenNavigation) {
        pushScreen(screenNavigation, createScreen(activity))
    }

    abstract fun createScreen(activity: FragmentActivity): TalnolorView

}
