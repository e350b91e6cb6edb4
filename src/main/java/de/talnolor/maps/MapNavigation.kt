/*
 * Picks which map screen to open, shows it through the given navigation, and returns a view model
 * bound to that screen. Candidates are tried in a fixed order, and a candidate only counts when
 * its navigation action exists and its configuration group can be loaded.
 */
package de.talnolor.maps

import android.content.Context
import androidx.activity.ComponentActivity
import de.talnolor.app.ViewNavigation
import de.talnolor.app.menu.MoreScreenMap
import de.talnolor.app.menu.NavigationAction
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.screennavigation.ScreenNavigationTarget
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapConfigRepository
import de.talnolor.utils.isScreenConfiguredInMoreScreen

/**
 * Returns null unless the tag resolves to an action and the group's configuration can be loaded.
 */
fun findMapScreenEntry(context: Context, tag: String, group: String): Pair<NavigationAction, MapScreen>? {
    val navigationAction = NavigationActionProvider.getActionByTag(tag)
    return if (navigationAction != null && MapConfigRepository.canLoadConfig(context, group)) {
        Pair(navigationAction, MapScreen.createInstance(group))
    } else {
        null
    }
}

fun createMapViewModel(activity: ComponentActivity, talnolorViewNavigation: ViewNavigation): MapViewModel? {
    return createMapViewModelClearing(activity, talnolorViewNavigation)
}

/**
 * Without clearing, the priority is 12 for the first two candidates and 7 for the more-screen
 * fallback; clearing uses 12 in every case.
 */
fun createMapViewModelClearing(activity: ComponentActivity, talnolorViewNavigation: ViewNavigation, clearing: Boolean = false): MapViewModel? {
    var priority = 12

    var entry = findMapScreenEntry(activity, "mobilitymap", "mobilitymap")
    if (entry == null) {
        entry = findMapScreenEntry(activity, "livemap", "livemap")
    }
    // The more-screen entry reuses the mobilitymap configuration group and is only tried when
    // neither direct map is available.
    if (entry == null && isScreenConfiguredInMoreScreen(MoreScreenMap)) {
        entry = findMapScreenEntry(activity, "more", "mobilitymap")
        priority = 7
    }

    if (entry != null) {
        // The action must be a ScreenNavigationTarget, or the cast throws. Clearing shows the map
        // as the new root of its stack (flags 12 clear the stack's steps).
        val action = entry.first as ScreenNavigationTarget
        talnolorViewNavigation.showView(entry.second, action, if (clearing) 12 else priority)

        // The view model is built for the same screen instance that was just shown.
        return MapViewModel.forScreen(activity, entry.second).apply {
            applyInitialZoom()
        }
    }
    return null
}
