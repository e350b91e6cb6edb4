/*
 * One entry: an optional action and app id, integer title, description, icon and target, enabled
 * by default.
 */
package de.talnolor.data.more

import de.talnolor.app.menu.navigationactions.MoreScreenAction

data class MoreScreenItem(
        val action: MoreScreenAction? = null,
        var title: Int = 0,
        var desc: Int = 0,
        var icon: Int = 0,
        var appId: String? = null,
        var actionTargetRes: Int = 0,
        var enabled: Boolean = true
)
