/*
 * Hosts a connection request form above a connection overview as child fragments of one screen.
 * createScreen stores the overview's arguments in a nested bundle, which the lazy overviewScreen
 * reads on its first access in onAttach, so arguments must be set before attaching. onCreateView
 * inflates the layout, may flatten the app bar, wires an optional subscription button to the
 * overview's view model, then places both children in one transaction and sets the top container's
 * scroll flags.
 */
package de.talnolor.ui.planner.screen

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import com.google.android.material.appbar.AppBarLayout
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.MainConfig
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.planner.overview.ConnectionOverviewViewModel

/**
 * A screen which combines a [ConnectionRequestScreen] on top
 * and a fragment containing a [ConnectionOverviewScreen] below.
 */
class CombinedRequestResultScreen : TalnolorViewFragment() {
    /**
     * Built together with the fragment, before any arguments exist, so it needs none; disableTrm
     * is applied once here.
     */
    private val requestScreen = ConnectionRequestScreen.newInstance(
        MainConfig.SearchTrigger.ANY_INPUT,
        false,
        true
    ).apply {
        disableTrm()
    }
    /**
     * Reading it throws IllegalStateException when the fragment has no arguments or they lack the
     * nested overview bundle.
     */
    val overviewScreen by lazy {
        ConnectionOverviewScreen.newInstance(
            requireArguments().getBundle(ARG_OVERVIEW_SCREEN_ARGS)
                ?: throw IllegalStateException("ARG_OVERVIEW_SCREEN_ARGS is required")
        )
    }
    /**
     * Read by updateTopScreenScrollFlags; while false the request form scrolls away with the
     * content.
     */
    private var collapsible: Boolean = false

    /**
     * The first access to overviewScreen here builds the overview screen from the arguments. Both child
     * screens are bound to this fragment's scope before any view exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        overviewScreen.bindToScope(this)
        requestScreen.bindToScope(this)
        enableDefaultMenuActions()
        setTitle(R.string.haf_title_conn_overview)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_combined_request_result, container, false)

        if (AppConfig.getInstance().getBoolean("REQUEST_COMPACT_STYLE", false)) {
            (view.findViewById<View>(R.id.uplanner_appbarlayout) as? AppBarLayout)?.let { appBarLayout ->
                val stateListAnimator = StateListAnimator()
                // An empty state set matches every state, so the app bar's elevation stays 0 and
                // it casts no shadow in any state.
                stateListAnimator.addState(IntArray(0),
                    ObjectAnimator.ofFloat(appBarLayout, "elevation", 0f))
                appBarLayout.stateListAnimator = stateListAnimator
            }
        }

        // The button is optional in the layout; without it no view model is fetched here.
        view.findViewById<Button>(R.id.button_push_interval_setup_combined)?.let { button ->
            val overviewViewModel = ConnectionOverviewViewModel.getInstance(requireActivity(), overviewScreen, this)
            // Without push, nothing here drives visibility and the button keeps the layout's own
            // setting.
            if (AppConfig.getInstance().isPushEnabled()) {
                overviewViewModel.offerLive.observe(viewLifecycleOwner) {
                    // Example: offerLive true shows and enables the button; false hides it with
                    // GONE, so it takes no space.
                    button.visibility = if (it!!) View.VISIBLE else View.GONE
                    button.isEnabled = it
                }
            }
            button.setOnClickListener {
                onSetupButtonClick(overviewViewModel, it)
            }
        }

        // replace removes any fragment already in a container, so the same child instances are
        // placed again when the view is recreated.
        val fragmentTransaction = childFragmentManager.beginTransaction()
        // Keeps the placement off the back stack, so pressing back does not remove the children.
        fragmentTransaction.disallowAddToBackStack()
        fragmentTransaction.replace(R.id.uplanner_top_screen, requestScreen)

        // unless tabbed groups are used, remove the bottom screen's elevation
        if (AppConfig.getInstance().connectionGroupMode != MainConfig.ConnectionGroupMode.TABBED_GROUPS) {
            view.findViewById<View>(R.id.uplanner_bottom_screen).elevation = 0f
        }
        fragmentTransaction.replace(R.id.uplanner_bottom_screen, overviewScreen)
        fragmentTransaction.commit()

        updateTopScreenScrollFlags(view)

        return view
    }

    private fun updateTopScreenScrollFlags(view: View?) {
        if (view == null) {
            return
        }
        // The cast below needs the top container's parent to be an AppBarLayout, whose children
        // carry AppBarLayout.LayoutParams; otherwise it throws.
        val topScreen = view.findViewById<View>(R.id.uplanner_top_screen)
        (topScreen.layoutParams as AppBarLayout.LayoutParams).apply {
            // Only the SCROLL bit changes: with collapsible false it is OR'd in so the form
            // scrolls off with the list; with true it is masked out and the form stays pinned.
            // Assigning layoutParams back applies the change.
            scrollFlags = if (collapsible) scrollFlags and AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL.inv() else scrollFlags or AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
        }.let { topScreen.layoutParams = it }
    }

    companion object {
        private const val ARG_OVERVIEW_SCREEN_ARGS = "CombinedRequestResultScreen.ARG_OVERVIEW_SCREEN_ARGS"

        /**
         * Creates a [TalnolorViewFragment] that includes both a configurable [ConnectionRequestScreen]
         * and a [ConnectionOverviewScreen].
         */
        fun createScreen(
            requestParams: ConnectionRequest,
            isDeparture: Boolean
        ): TalnolorViewFragment{
            return CombinedRequestResultScreen().apply {
                arguments = bundleOf(
                    ARG_OVERVIEW_SCREEN_ARGS to ConnectionOverviewScreen.createArguments(
                        requestParams,
                        // the request header above replaces the overview's own summary header
                        isHeaderHidden = true
                    )
                )
            }
        }

        /**
         * A click asks the overview view model to update its subscription.
         */
        private fun onSetupButtonClick(overviewViewModel: ConnectionOverviewViewModel, button: View){
            overviewViewModel.updateSubscription()
        }
    }
}
