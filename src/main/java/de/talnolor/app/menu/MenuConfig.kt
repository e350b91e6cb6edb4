/*
 * Declares which navigation actions each menu holds, as NavigationMenuBuilder extensions that add
 * them in display order. bottomNavigation adds five, sideDrawer thirteen and homeModuleShortcuts
 * three. The same action may appear in several menus.
 */
package de.talnolor.app.menu

import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.Home
import de.talnolor.app.menu.navigationactions.Info
import de.talnolor.app.menu.navigationactions.LiveMap
import de.talnolor.app.menu.navigationactions.NetworkMaps
import de.talnolor.app.menu.navigationactions.News
import de.talnolor.app.menu.navigationactions.Privacy
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.menu.navigationactions.SavedConnections
import de.talnolor.app.menu.navigationactions.Settings
import de.talnolor.app.menu.navigationactions.StationTable
import de.talnolor.app.menu.navigationactions.TicketShop

/**
 * BottomNavigationBuilder turns these into bar entries, and NavigationActionProvider also
 * registers them when bottom navigation is enabled.
 */
fun NavigationMenuBuilder.bottomNavigation() {
    action(ConnectionSearch)
    action(StationTable)
    action(TicketShop)
    action(NetworkMaps)
    action(LiveMap)
}

/**
 * NavigationActionProvider applies this before bottomNavigation on the same builder; actions in
 * both menus share a tag, so their registry entry is simply overwritten.
 */
fun NavigationMenuBuilder.sideDrawer() {
    action(Home)
    action(ConnectionSearch)
    action(StationTable)
    action(LiveMap)
    action(Push)
    action(NetworkMaps)
    action(TicketShop)
    action(SavedConnections)
    action(Settings)
    action(News)
    action(VbbInfo.INSTANCE)
    action(Info)
    action(Privacy)
}

fun NavigationMenuBuilder.homeModuleShortcuts() {
    action(ConnectionSearch)
    action(StationTable)
    action(Settings)
}
