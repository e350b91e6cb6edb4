/*
 * Navigation actions with an optional screen factory, which returns null unless an implementer
 * overrides createScreen.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.app.menu.NavigationAction
import de.talnolor.framework.TalnolorViewFragment

interface MoreScreenAction : NavigationAction {

    fun createScreen(activity: FragmentActivity): TalnolorViewFragment? = null

}
