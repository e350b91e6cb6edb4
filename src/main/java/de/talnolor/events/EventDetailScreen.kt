/*
 * Fragment that renders the selected event's details with Compose, reading the event from an
 * activity-scoped EventViewModel. The companion show() writes the selection before it navigates,
 * so the new screen finds the event when it builds its view. Building the view also places the
 * event on a detail map view model. That view model is created from the same arguments as the map
 * screen that showDetailMap opens. From the details, the user can plan a trip to the event or open
 * that map.
 */
package de.talnolor.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.ViewModelFactories
import de.talnolor.app.ViewNavigation
import de.talnolor.data.Event2
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.events.compose.EventDetails
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.planner.TripPlannerConfiguration
import de.talnolor.style.TalnolorStyle
import de.talnolor.tracking.Webbug
import de.talnolor.utils.LocationUtils
import kotlinx.coroutines.launch

class EventDetailScreen : TalnolorViewFragment() {

    /**
     * Scoped to the activity, so this is the same instance that show() writes the selected event
     * into.
     */
    internal val viewModel by lazy { ViewModelProvider(requireActivity()).get(EventViewModel::class.java) }

    init {
        setTitle(R.string.haf_title_event_details)
        enableDefaultMenuActions()
    }

    /**
     * Does nothing when no event is selected. Otherwise the event is added to the detail map view
     * model so the detail map already shows it.
     */
    private fun showEventOnMap() {
        viewModel.selectedItem?.let { event ->
            val mapViewModel =
                EventMapScreen.createDetailViewModel(requireActivity(), this)
            val events = SingleJourneyEvents(event)

            // Runs in the view lifecycle scope, so the coroutine is cancelled when the fragment's
            // view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                // Zoom and selection happen only when the add yields a non-null region.
                mapViewModel.addToMapAsync(events).await()?.let { region ->
                    mapViewModel.zoom(region, false)
                    mapViewModel.select(event.location, true)
                }
            }
        }
    }

    private fun showDetailMap() {
        getViewModelScope().showView(
            /* screen = */ EventMapScreen.createEventDetails(requireContext())
                .apply { setTitle(R.string.haf_title_event_details_map) },
            /* anim = */ 7
        )
        // Tracks the map screen here. The details screen itself is tracked on every onResume.
        Webbug.trackScreen(requireActivity(), "events-detailmap")
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "events-details")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // Runs once per view creation, before the composition is set.
            showEventOnMap()
            setContent {
                TalnolorStyle {
                    // The URL is null when no event is selected.
                    EventDetails(
                        url = viewModel.selectedItem?.webViewUrl,
                        onPlanJourneyClick = {
                            Webbug.trackEvent(
                                /* tag = */ "events-plantrip-pressed"
                            )
                            planTrip()
                        },
                        onShowMapClick = {
                            Webbug.trackEvent(
                                /* tag = */ "events-detailmap-pressed"
                            )
                            showDetailMap()
                        }
                    )
                }
            }
        }

    /**
     * Starts from the current position. With no selected event, the destination and date are null.
     * The search starts automatically and skips alternatives.
     */
    private fun planTrip() {
        val event = viewModel.selectedItem
        ViewModelFactories.createPlanner(getViewModelScope())
            .openWithRequest(
                ConnectionRequest(
                    /* src = */ LocationUtils.createCurrentPosition(requireContext()),
                    /* dest = */ event?.location,
                    /* date = */ event?.dateTime
                ).apply { includeAlternatives = false },
                TripPlannerConfiguration()
                    .apply { autoStartSearch = true }
            )
    }

    companion object {
        /**
         * The selection must be set before showView so the new screen reads the right event.
         */
        fun show(activity: ComponentActivity, viewNavigation: ViewNavigation, event: Event2?) {
            ViewModelProvider(activity).get(EventViewModel::class.java).setSelectedItem(event)
            viewNavigation.showView(EventDetailScreen(), 7)
        }
    }
}
