/*
 * Collects the items of one more-screen group in call order, each backed by either a navigation
 * action or an app id key and optionally configured before it is stored.
 */
package de.talnolor.app.menu

import de.talnolor.app.menu.navigationactions.MoreScreenAction

class MoreScreenGroupBuilder(val title: Int) {
    val entries = mutableListOf<MoreScreenItemBuilder>()

    fun action(action: MoreScreenAction, configure: MoreScreenItemBuilder.() -> Unit = {}) {
        val builder = MoreScreenItemBuilder(action)
        builder.configure()
        entries.add(builder)
    }

    fun app(appIdKey: String, configure: MoreScreenItemBuilder.() -> Unit = {}) {
        val builder = MoreScreenItemBuilder(appIdKey = appIdKey)
        builder.configure()
        entries.add(builder)
    }
}
