/*
 * Embeds the event map fragment in Compose and keeps the map in step with the event view model.
 * The binding's update block puts a fresh event-overview screen into the container, which also
 * refreshes and rezooms the map. It then ties the shown location store to the view lifecycle:
 * signal events reset the map, event changes replace the previous store with the current response,
 * and cancelling the lifecycle scope removes the last store from the map.
 */
package de.talnolor.events.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.LocationStore
import de.talnolor.events.EventMapScreen
import de.talnolor.events.EventViewModel
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.utils.livedata.observeEvent
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

@Composable
internal fun EventsOverviewMap(
    activity: ComponentActivity,
    viewLifecycleOwner: LifecycleOwner,
    fragmentManager: FragmentManager,
    mapViewModel: MapViewModel,
    eventViewModel: EventViewModel
) {
    AndroidViewBinding(
        factory = MapContainerFactory
    ) {
        // Holds the store currently drawn, so the next update knows what to replace and the final
        // removal knows what to take off; it is null until the first response arrives.
        var eventsStore: LocationStore? = null
        fragmentManager.commit {
            replace(R.id.fragment_map, createEventsFragment(activity, mapViewModel))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Suspends until the view's lifecycle scope is cancelled, so the finally block
                // runs only when that lifecycle ends.
                awaitCancellation()
            } finally {
                mapViewModel.removeFromMap(eventsStore)
            }
        }
        // reset the map on every signal event of the view model
        eventViewModel.eventSignal.observeEvent(viewLifecycleOwner) { resetMap(mapViewModel) }
        // show the current event locations on the map whenever the events change
        eventViewModel.events.observe(viewLifecycleOwner) {
            // A change with no current response leaves both the map and eventsStore as they are.
            eventViewModel.currentResponse?.let { store ->
                mapViewModel.updateMap(eventsStore, store)
                eventsStore = store
            }
        }
    }
}

private fun createEventsFragment(activity: ComponentActivity, mapViewModel: MapViewModel): EventMapScreen =
    EventMapScreen.createEventOverview(activity).also { resetMap(mapViewModel) }

private fun resetMap(mapViewModel: MapViewModel) {
    mapViewModel.triggerRefresh()
    mapViewModel.zoomToBounds()
}
