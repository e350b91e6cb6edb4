package de.talnolor.app.menu

import de.talnolor.app.menu.navigationactions.Info
import de.talnolor.app.menu.navigationactions.News
import de.talnolor.app.menu.navigationactions.Privacy
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.menu.navigationactions.SavedConnections
import de.talnolor.app.menu.navigationactions.Settings
import de.talnolor.data.more.MoreScreenGroup

/*
 * Written from its callers (in no file of the first commit): the More screen's own config, the counterpart of
 * MenuConfig's sideDrawer()/bottomNavigation(). The More screen is the overflow of the bottom navigation, so it
 * lists the side drawer's MoreScreenActions that the bottom navigation leaves out, in the side drawer's order.
 */
fun MoreScreenBuilder.moreScreen() {
    group {
        action(Push)
        action(SavedConnections)
        action(Settings)
        action(News)
        action(VbbInfo.INSTANCE)
        action(Info)
        action(Privacy)
    }
}

/**
 * Builds the More screen's groups from its config; every call builds them afresh.
 */
fun buildMoreScreenItems(): List<MoreScreenGroup> = MoreScreenBuilder().apply { moreScreen() }.toMoreScreenGroups()
