/*
 * Keeps a registry of navigation actions keyed by tag, built from the side drawer and optionally
 * bottom navigation menus. addAvailableAction adds or replaces an entry, and resetActions rebuilds
 * from config, dropping added actions.
 */
package de.talnolor.app.menu

import de.talnolor.app.MainConfig

object NavigationActionProvider {
    private val actions = buildActions()

    @JvmStatic
    fun getActionByKey(key: String?): NavigationAction? {
        // Linear search returning the first action whose key equals the argument; a null argument
        // matches an action with a null key.
        return actions.values.find { it.key == key }
    }

    @JvmStatic
    fun getActionByTag(tag: String?): NavigationAction? {
        return actions[tag]
    }

    private fun buildActions() : MutableMap<String, NavigationAction> {
        val actions = HashMap<String, NavigationAction>()
        val builder = NavigationMenuBuilder()
        // The drawer defaults to on and bottom navigation to off when the config has no value.
        if (MainConfig.getInstance().getBoolean("USE_NAVIGATION_DRAWER", true)) {
            builder.sideDrawer()
        }
        if (MainConfig.getInstance().getBoolean("USE_BOTTOM_NAVIGATION", false)) {
            builder.bottomNavigation()
        }
        for (item in builder.items) {
            if (item is NavigationMenuBuilder.ActionBuilder) {
                actions[item.tag] = item.action
            }
        }
        return actions
    }

    fun addAvailableAction(action: NavigationAction) {
        actions[action.tag] = action
    }

    fun resetActions() {
        actions.clear()
        actions.putAll(buildActions())
    }
}
