/*
 * Shows the events screen as one Compose view that switches between a map and a list, driven by
 * the shared view model's loadingState flag: true renders EventsOverviewMap and false renders
 * EventsOverview. The menu actions flip that flag through showMap and showList, and
 * updateMenuVisibility shows only the action for the other mode. While resumed, the action bar is
 * made flat and its earlier elevation is restored on pause.
 */
package de.talnolor.events

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.DateTimeValue
import de.talnolor.data.request.information.InformationRequestOptions
import de.talnolor.events.compose.EventsOverview
import de.talnolor.events.compose.EventsOverviewMap
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.framework.MenuAction
import de.talnolor.net.TalnolorServerInfoRequest
import de.talnolor.style.TalnolorStyle
import de.talnolor.tracking.Webbug
import de.talnolor.utils.EventResourceProvider
import kotlinx.coroutines.launch

class EventOverviewScreen : TalnolorViewFragment() {
    /**
     * Activity-scoped, so the date and the map/list flag are shared with other fragments of the
     * same activity.
     */
    private val viewModel: EventViewModel by activityViewModels()
    /**
     * Lazy because requireActivity() only works once the fragment is attached; it is first read
     * when the map branch composes.
     */
    private val mapViewModel by lazy {
        EventMapScreen.createOverviewViewModel(
            requireActivity(), this
        )
    }
    private val actionBar: ActionBar? by lazy {
        (requireActivity() as? AppCompatActivity)?.supportActionBar
    }
    /**
     * Elevation saved in onResume and restored in onPause; stays 0 until an action bar is found.
     */
    private var elevation = 0f
    private val showMapAction: MenuAction
    private val showListAction: MenuAction
    
    private lateinit var eventResourceProvider: EventResourceProvider

    fun showList() {
        viewModel.setLoading(false)
        updateMenuVisibility()

        Webbug.trackScreen(requireActivity(), "events-main-list")
    }

    fun showMap() {
        viewModel.setLoading(true)
        updateMenuVisibility()

        Webbug.trackScreen(requireActivity(), "events-main-map")
    }

    /**
     * Example: after showMap the flag is true, so the map action hides and the list action shows;
     * both actions must already be assigned in init.
     */
    fun updateMenuVisibility() {
        val isLoading = viewModel.loadingState.value
        showMapAction.setVisible(!isLoading)
        showListAction.setVisible(isLoading)
    }

    init {
        enableDefaultMenuActions()

        // Both actions start hidden; the updateMenuVisibility call in onCreateView reveals the
        // correct one.
        showMapAction =
            addSimpleMenuAction(R.string.haf_show_map, R.drawable.haf_action_map, 0) { showMap() }.setVisible(
                false
            )
        showListAction =
            addSimpleMenuAction(R.string.haf_show_list, R.drawable.haf_action_list, 0) { showList() }.setVisible(
                false
            )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        eventResourceProvider = EventResourceProvider(context)

        setTitle(R.string.haf_nav_title_events)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val composeView = ComposeView(requireContext())
        updateMenuVisibility()

        // Fills in a default only when no date is set, so a date already held by the shared view
        // model is kept.
        if (viewModel.date.value == null) {
            viewModel.setDate(composeView.context, DateTimeValue())
        }

        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        composeView.setContent {
            TalnolorStyle {
                // Reading the state through the delegate makes this block recompose whenever
                // showMap or showList changes the flag.
                val isLoading by viewModel.loadingState
                if (isLoading) {
                    EventsOverviewMap(
                        requireActivity(),
                        viewLifecycleOwner,
                        childFragmentManager,
                        mapViewModel,
                        viewModel
                    )
                } else {
                    EventsOverview(
                        viewModel, eventResourceProvider, requireActivity(), getViewModelScope()
                    )
                }
            }
        }

        return composeView
    }

    override fun onPause() {
        super.onPause()
        actionBar?.elevation = elevation
    }

    override fun onResume() {
        super.onResume()
        // Remember the action bar elevation so it can be restored in onPause
        elevation = actionBar?.elevation ?: elevation
        // With no action bar, the ?: fallback above keeps the previously saved elevation.
        actionBar?.elevation = 0f

        // Runs in the fragment's lifecycleScope, so it is cancelled if the fragment is destroyed
        // first; without configs no request is sent.
        lifecycleScope.launch {
            if (eventResourceProvider.configsAvailable()) {
                val request = InformationRequestOptions()
                request.includeOperators = true
                TalnolorServerInfoRequest.getServerInfo(requireContext(), request)
            }
        }

        // Tracked on every resume for the current mode, in addition to the tracking done when the
        // user switches modes.
        Webbug.trackScreen(
            requireActivity(),
            if (viewModel.loadingState.value) "events-main-map" else "events-main-list"
        )
    }
}
