/*
 * Opens a map screen for a connection, adds the connection to the map and zooms to it once it has
 * been added.
 */
package de.talnolor.planner.kidsapp

import androidx.lifecycle.lifecycleScope
import de.talnolor.app.ViewNavigation
import de.talnolor.data.Connection
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import kotlinx.coroutines.launch

/**
 * Shows the map of the given connection for kids and zooms to it.
 */
fun showMapScreenForKidsConnection(
    talnolorViewNavigation: ViewNavigation,
    talnolorView: TalnolorViewFragment,
    connection: Connection
) {
    val mapScreen = MapScreen.createInstance("default")
    mapScreen.title = talnolorView.title
    val mapViewModel = MapViewModel.forScreen(talnolorView.requireActivity(), mapScreen, talnolorView)

    // Runs in the map screen's lifecycle scope, so the work stops with that screen. If adding
    // returns null, the map is not zoomed.
    mapScreen.lifecycleScope.launch {
        val mapData = mapViewModel.addToMapAsync(connection).await()
        if (mapData != null) {
            mapViewModel.zoom(mapData, false)
        }
    }
    // Navigation happens right away, without waiting for the connection to be added to the map.
    talnolorViewNavigation.navigate(mapScreen, 7)
}
