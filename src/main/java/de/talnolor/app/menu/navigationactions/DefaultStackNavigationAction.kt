package de.talnolor.app.menu.navigationactions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import de.talnolor.framework.TalnolorViewFragment

abstract class DefaultStackNavigationAction(tag: String, @StringRes titleRes: Int, @DrawableRes iconRes: Int) :
    StackNavigationAction(tag, titleRes, iconRes) {

    // Populating (StackNavigationAction.populate) pushes exactly one screen, the one built by createScreen, onto the stack.

    abstract override fun createScreen(activity: FragmentActivity): TalnolorViewFragment

}
