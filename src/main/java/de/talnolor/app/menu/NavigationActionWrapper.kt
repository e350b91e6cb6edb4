package de.talnolor.app.menu

import android.app.Activity

import de.talnolor.app.menu.navigationactions.MoreScreenAction

/**
 * Copies tag, title, icon and key from the wrapped action once, at construction, and forwards
 * execute to it; the badge starts false and may be changed.
 */
abstract class NavigationActionWrapper(private val wrapped: NavigationAction) : MoreScreenAction {
    override val tag = wrapped.tag
    override val title = wrapped.title
    override val icon: Int = wrapped.icon
    override val key = wrapped.key
    override var hasBadge: Boolean = false

    override fun execute(activity: Activity) {
        wrapped.execute(activity)
    }
}
