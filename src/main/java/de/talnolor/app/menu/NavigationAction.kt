package de.talnolor.app.menu

import android.app.Activity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * An entry of the app's navigation (drawer, bottom bar, "more" screen, home shortcuts): what it
 * shows and what it does when chosen. [tag] names it in the config (MAIN_STACK, deep links,
 * "appstack" store); [key] is its tracking name.
 */
interface NavigationAction {
    val tag: String

    @get:StringRes
    val title: Int

    @get:DrawableRes
    val icon: Int

    val key: String?

    /** Whether the entry shows a badge (e.g. unread messages). */
    val hasBadge: Boolean

    /** Carries out the action from the given activity. */
    fun execute(activity: Activity)
}
