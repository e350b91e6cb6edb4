/*
 * MapScreen variant for events. It adds a flyout provider ahead of the inherited ones. That
 * provider lists the events found at a tapped location, and picking one opens EventDetailScreen.
 * The companion builds both the screens and their matching map view models from one argument
 * builder. This gives a details screen and its view model the same configuration and scope, and
 * does the same for the overview.
 */
package de.talnolor.events

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.material.Surface
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.LifecycleOwner
import de.talnolor.data.Event2
import de.talnolor.data.Location
import de.talnolor.events.compose.EventsList
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapConfigRepository
import de.talnolor.maps.flyout.FlyoutProvider
import de.talnolor.maps.flyout.FlyoutView
import de.talnolor.style.TalnolorStyle
import de.talnolor.utils.EventResourceProvider

class EventMapScreen : MapScreen() {

    /**
     * The event provider comes first in the list, followed by every provider from the base class.
     */
    override fun getAdditionalFlyoutProviders(): List<FlyoutProvider> = listOf(object : FlyoutProvider {
        override fun createFlyout(location: Location): FlyoutView? {
            // Gives no event flyout when no events are shown or none is at that location.
            return viewModel.getLocationStore()
                ?.findByLocation(location)
                ?.takeIf { it.isNotEmpty() }
                ?.let { EventFlyout(it) }
        }
    }) + super.getAdditionalFlyoutProviders()

    /**
     * The flyout content is a Compose list of all events at the location.
     */
    private inner class EventFlyout(events: List<Event2>) : FlyoutView(
        ComposeView(requireContext()).apply {
            // Navigates using this screen's view model scope as the ViewNavigation, so the details
            // screen opens from the map.
            val onSelect: (Event2) -> Unit = {
                EventDetailScreen.show(
                    requireActivity(),
                    getViewModelScope(),
                    it
                )
            }
            // Disposes the composition when the flyout's view tree lifecycle is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                TalnolorStyle {
                    Surface {
                        EventsList(
                            events = events,
                            eventResourceProvider = EventResourceProvider(LocalContext.current),
                            onEventSelect = onSelect
                        )
                    }
                }
            }
        }
    ) {
        override fun getDescription() = "event"
    }

    companion object {
        /**
         * Map screen for a single event's details, using the "event_details" scope.
         */
        fun createEventDetails(context: Context) = EventMapScreen().apply {
            arguments = createArguments(context, true)
        }

        /**
         * Map screen for the event overview, using the "event_overview" scope.
         */
        fun createEventOverview(context: Context) = EventMapScreen().apply {
            arguments = createArguments(context, false)
        }

        /**
         * Uses the "events" map config when it can be loaded, otherwise "default". The details
         * flag only changes the view model scope, which the screen and its view model share.
         */
        private fun createArguments(context: Context, details: Boolean) =
            MapScreen.createArguments(
                /* configurationKey = */ MapConfigRepository.canLoadConfig(context, "events")
                    .let { if (it) "events" else "default" },
                viewModelScope = if (details) "event_details" else "event_overview"
            )

        /**
         * Uses the same arguments as createEventDetails. A view model filled here therefore serves
         * the details map screen, as EventDetailScreen does before it opens that map.
         */
        fun createDetailViewModel(activity: ComponentActivity, lifecycleOwner: LifecycleOwner) =
            MapViewModel.forBundle(
                activity,
                lifecycleOwner,
                createArguments(activity, true)
            )

        /**
         * Uses the same arguments as createEventOverview, so it matches the overview map screen.
         */
        fun createOverviewViewModel(activity: ComponentActivity, lifecycleOwner: LifecycleOwner) =
            MapViewModel.forBundle(
                activity,
                lifecycleOwner,
                createArguments(activity, false)
            )
    }
}
