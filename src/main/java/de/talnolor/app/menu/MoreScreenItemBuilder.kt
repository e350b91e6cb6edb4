package de.talnolor.app.menu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.talnolor.app.menu.navigationactions.MoreScreenAction

/**
 * One entry of a [MoreScreenGroupBuilder]: a navigation action, or another app named by the config
 * key of its app id ([appId], which the more screen looks up when the entry is chosen). A title or
 * icon left at 0 falls back to the action's own.
 */
class MoreScreenItemBuilder(val action: MoreScreenAction? = null, appIdKey: String? = null) {
    val appId: String? = appIdKey

    @StringRes
    var title: Int = 0

    @StringRes
    var description: Int = 0

    @DrawableRes
    var icon: Int = 0
}
