/*
 * Stores the NavigationAction properties as constructor values, with icon 0 and key null by
 * default, and a mutable hasBadge that starts false.
 */
package de.talnolor.app.menu.navigationactions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.talnolor.app.menu.NavigationAction

abstract class DefaultNavigationAction(
    override val tag: String,
    @StringRes override val title: Int,
    @DrawableRes override val icon: Int = 0,
    override val key: String? = null
) : NavigationAction {

    override var hasBadge: Boolean = false

}
