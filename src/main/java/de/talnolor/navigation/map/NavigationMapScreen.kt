/*
 * Shows a connection on a map while it is being navigated, with progress cards drawn over the map.
 * When navigation mode is not OFF, setupMapContent binds a navigation manager and registers a
 * listener. The listener feeds trip state into the shared card view model, and showConnection
 * loads cards and updates the map content. The connection is also taken from the view model's map
 * data set. The listener is dropped in onStop. The Builder writes flags into the fragment
 * arguments, which are read later in setupMapViews and openConnectionDetails.
 */
package de.talnolor.navigation.map

import android.view.ViewGroup
import androidx.lifecycle.asLiveData
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.scopedViewModels
import de.talnolor.data.Connection
import de.talnolor.framework.viewNavigation
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.navigation.NavigationManagerProvider
import de.talnolor.navigation.api.BaseNavigationManager
import de.talnolor.navigation.api.NavigationEvent
import de.talnolor.navigation.api.NavigationListener
import de.talnolor.navigation.card.NavigationCardViewModel
import de.talnolor.navigation.card.NavigationProgress
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

class NavigationMapScreen : MapScreen() {

    /**
     * Created on first use, and the mapContent getter returns it, so the first access to
     * mapContent builds it. It needs an attached context, and it restores its state from the
     * fragment arguments.
     */
    private val navigateContent by lazy {
        NavigateMapContent(requireContext())
            .also {
                it.setSavedState(arguments)
            }
    }

    init {
        setTitle(R.string.haf_details_navigate)
        enableDefaultMenuActions()
    }

    /**
     * Starts hidden. onStart makes it visible and enabled through refreshDetailsVisibility, and a
     * tap disables it until the next onStart.
     */
    private val detailsAction = addSimpleMenuAction(
        R.drawable.haf_action_connection,
        R.string.haf_navigation_action_details,
        R.drawable.haf_action_connection,
        0
    ) {
        openConnectionDetails()
    }
        .setVisible(false)

    /**
     * The connection last passed to updateMap, so the next update can replace it and onDestroyView
     * can remove it from the map.
     */
    private var displayedConnection: Connection? = null

    /**
     * Set when the provider binds and cleared in onStop, so progress refreshes do nothing while no
     * manager is bound.
     */
    private var navigationManager: BaseNavigationManager? = null

    /**
     * Shared under the "navigation" scope, so other holders of that scope see the same cards and
     * progress.
     */
    private val cardViewModel: NavigationCardViewModel by scopedViewModels("navigation")

    override fun supportsNavigationBanner(): Boolean {
        return false
    }

    override fun setupMapViews(mapConfiguration: MapConfiguration) {
        super.setupMapViews(mapConfiguration)
        (mapContent.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, 0)
        mapContent.tag = null
        // The bottom padding is the collapsed card height plus the indicator height. For example,
        // 96 px and 8 px give 104 px, which keeps map content above the collapsed card.
        setMapPadding(
            0,
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.haf_navigate_card_collapsed_height_default)
                    + resources.getDimensionPixelSize(R.dimen.haf_navigate_card_indicator_height)
        )
        // The content starts paused when the Builder asked to hide the start and stop button.
        navigateContent.setPaused(
            requireArguments().getBoolean(ARG_HIDE_START_STOP_BUTTON))
        cardViewModel.cards.observe(viewLifecycleOwner) { navigateContent.setCards(it) }
    }

    private val navigationListener: NavigationListener = object : NavigationListener {
        override fun onProgress(sectionIndex: Int, progress: Int) {
            refreshUi()
        }

        // Every event is reported as handled. On CONNECTION_UPDATED, the cards are reloaded from
        // the manager's current connection before progress is refreshed.
        override fun onEvent(status: NavigationEvent): Boolean {
            if (status == NavigationEvent.CONNECTION_UPDATED) {
                navigationManager?.connection?.let {
                    cardViewModel.loadConnection(it)
                }
            }
            refreshUi()
            return true
        }
    }

    override fun setupMapContent(mapConfiguration: MapConfiguration) {
        super.setupMapContent(mapConfiguration)
        if (MainConfig.getInstance().navigationMode != MainConfig.NavigationMode.OFF) {
            // The callback stores the manager and registers the listener before the first refresh,
            // so the cards get progress right away. The manager's current connection, if any, is
            // then shown and drawn.
            NavigationManagerProvider.bindFragment(this) { manager ->
                navigationManager = manager
                manager.addListener(navigationListener)
                refreshUi()
                navigateContent.setNavigationSession(manager)
                manager.connection?.let { connection ->
                    showConnection(connection)
                    updateMapConnection(connection)
                }
                observeTrackedConnection()
            }
        } else {
            // Without a manager, the cards get a connection only from the map data set and never
            // get progress.
            observeTrackedConnection()
        }
    }

    private fun observeTrackedConnection() {
        // Only the first entry of each emitted set is shown, and an empty set changes nothing.
        viewModel.mapDataSet.asLiveData().observe(viewLifecycleOwner) { data ->
            data.firstOrNull()?.let {
                // Assumes the origin of the first element's key is a Connection; any other type
                // throws ClassCastException.
                showConnection(it.key.origin as Connection)
            }
        }
    }

    private fun updateMapConnection(connection: Connection) {
        // The previous connection is passed so the view model can swap it out. On the first call
        // it is null.
        viewModel.updateMap(displayedConnection, connection)
        displayedConnection = connection
    }

    override val mapContent: BasicMapContent
        get() = navigateContent

    override fun onDestroyView() {
        super.onDestroyView()
        displayedConnection?.let {
            viewModel.removeFromMap(it)
        }
    }

    override fun onStart() {
        super.onStart()
        refreshDetailsVisibility()
    }

    override fun onStop() {
        super.onStop()
        // After this, refreshUi does nothing until the provider binds a manager again.
        navigationManager?.removeListener(navigationListener)
        navigationManager = null
    }

    private fun refreshDetailsVisibility() {
        detailsAction.setEnabled(true)
        mapContent
        detailsAction.setVisible(true)
    }

    private fun openConnectionDetails() {
        detailsAction.setEnabled(false)
        // When the flag is true, the action returns to the previous screen. Otherwise details open
        // only if the content holds a connection; if it does not, nothing happens and the action
        // stays disabled.
        if (requireArguments().getBoolean(ARG_DETAILS_ACTION_AS_BACK)) {
            viewNavigation.goBack()
        } else {
            navigateContent.connection?.let { connection ->
                viewNavigation.pushScreen(
                    ConnectionDetailsScreen.ConnectionDetailsBuilder(requireActivity(), connection)
                        .withRequestParams(navigateContent.connectionInfo)
                        .asMapActionAsBack()
                        .build(),
                    null,
                    7
                )
            }
        }
    }

    /**
     * Cards and map content are updated together, then the view refocuses on the current section.
     */
    private fun showConnection(connection: Connection) {
        cardViewModel.loadConnection(connection)
        navigateContent.updateConnection(connection)
        navigateContent.refocusCurrentSection()
    }

    /**
     * Turns the manager's started flag, section index and progress into one NavigationProgress for
     * the cards.
     */
    private fun refreshUi() {
        navigationManager?.let {
            cardViewModel.setProgress(
                NavigationProgress(
                    it.isTripStarted,
                    it.sectionIndex,
                    it.progress
                )
            )
        }
    }

    /**
     * Both flags default to false. build copies them into the arguments that the screen reads back
     * with requireArguments.
     */
    class Builder {
        private var hideStartStopButton = false
        private var detailsActionAsBack = false

        /**
         * Decides if the start and stop button should be hidden.
         */
        fun setHideStartStopButton(hideStartStopButton: Boolean): Builder {
            this.hideStartStopButton = hideStartStopButton
            return this
        }

        /**
         * Decides if the details action goes back to the previous screen instead of opening the connection details.
         */
        fun setDetailsActionAsBack(detailsActionAsBack: Boolean): Builder {
            this.detailsActionAsBack = detailsActionAsBack
            return this
        }

        fun build(): NavigationMapScreen {
            return NavigationMapScreen().apply {
                arguments = MapScreen.createArguments("default")
                    .apply {
                        putBoolean(
                            ARG_HIDE_START_STOP_BUTTON,
                            hideStartStopButton
                        )
                        putBoolean(
                            ARG_DETAILS_ACTION_AS_BACK,
                            detailsActionAsBack
                        )
                        // Sets the scope under which the map screen's view model is kept for this
                        // screen.
                        putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
                    }
            }
        }
    }

    companion object {
        private const val ARG_HIDE_START_STOP_BUTTON =
            "de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON"

        private const val ARG_DETAILS_ACTION_AS_BACK =
            "de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK"
    }
}
