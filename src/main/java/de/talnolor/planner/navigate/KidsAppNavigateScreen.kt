/*
 * A fragment that shows one kids' connection, chosen by an index in its arguments, as swipeable
 * pages in a ViewPager2 with a TabLayout dot indicator. The connection arrives as a flow from a
 * shared view model; each emission is cut into page items by NavigateConnectionSlicer and handed
 * to NavigatePageAdapter. TooltipPageCallback tracks the selected page and scroll state to show a
 * tag tooltip for the visible page, and onResume replays the current page into it.
 * NavigationListener receives finish, previous, next and item-click events from the pages. While
 * started, a loop resets the adapter's page view models every minute.
 */
package de.talnolor.planner.navigate

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.dataflow.scopedViewModelStore
import de.talnolor.framework.BindingScreen
import de.talnolor.framework.viewNavigation
import de.talnolor.planner.connectionslicer.NavigateConnectionSlicer
import de.talnolor.planner.kidsapp.showMapScreenForKidsConnection
import de.talnolor.planner.navigate.viewmodels.NavigationViewModel
import de.talnolor.planner.request.kids.KidsAppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KidsAppNavigateScreen : BindingScreen() {
    /**
     * Resolved from a store the activity provides under the key "kids", using the activity's
     * default factory, instead of from this fragment's own view model store.
     */
    private val kidsViewModel: KidsAppViewModel by createViewModelLazy(
        KidsAppViewModel::class,
        { requireActivity().scopedViewModelStore(this, "kids") },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )
    private var tmtHeader: TextView? = null
    private var pager: ViewPager2? = null
    private var adapter: NavigatePageAdapter? = null
    private var rootView: View? = null
    /**
     * Created once per fragment instance and registered with the pager in onViewCreated; it keeps
     * the selected position and scroll state between calls.
     */
    private var pageCallback = TooltipPageCallback()
    private var navigationListener = NavigationListener()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        enableDefaultMenuActions()
        title = getString(R.string.haf_kids_navigate_screen_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.haf_screen_kids_app_navigate, container, false)
    }

    /**
     * Feeds the pager's current item and an idle scroll state into pageCallback on every resume,
     * so the tooltip is re-evaluated. If the view is not laid out yet, this waits for the next
     * layout change.
     */
    override fun onResume() {
        super.onResume()
        val container: View = requireView()
        if (ViewCompat.isLaidOut(container) && !container.isLayoutRequested) {
            pager?.also {
                it.currentItem.apply {
                    pageCallback.onPageSelected(this)
                    pageCallback.onPageScrollStateChanged(ViewPager2.SCROLL_STATE_IDLE)
                }
            }
        } else {
            container.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removed first so the replay runs once per resume rather than on every later
                    // layout pass.
                    v.removeOnLayoutChangeListener(this)
                    pager?.also {
                        it.currentItem.apply {
                            pageCallback.onPageSelected(this)
                            pageCallback.onPageScrollStateChanged(ViewPager2.SCROLL_STATE_IDLE)
                        }
                    }
                }
            })
        }
    }

    /**
     * Set up the UI and background operations for the screen.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bundle.getInt returns 0 when the key is absent, so a screen built without newInstance
        // shows connection 0.
        val connectionIdx: Int = requireArguments().getInt("ARG_CONNECTION_INDEX")
        tmtHeader = view.findViewById(R.id.kidsapp_navigate_text_tmt_header)

        val pager = view.findViewById<ViewPager2>(R.id.navigation_swipe)
        val adapter = NavigatePageAdapter(viewLifecycleOwner).also {
            it.setListener(navigationListener)
            this.adapter = it
        }
        adapter.also { pager.setAdapter(it) }

        val indicator = view.findViewById<TabLayout>(R.id.navigation_page_indicator)
        // The tab configurator is empty, so the tabs carry no text and only mirror page count and
        // position.
        TabLayoutMediator(indicator, pager) { _: TabLayout.Tab, _: Int -> }.attach()
        pager.registerOnPageChangeCallback(pageCallback).also {
            this.pager = pager
        }

        val connections = kidsViewModel.getConnection(connectionIdx)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels handling of an older connection when a newer one arrives;
                // each emission rebuilds the slices and replaces all adapter items.
                connections.collectLatest { kidsConnection ->
                    this@KidsAppNavigateScreen.adapter?.also {
                        NavigateConnectionSlicer(requireContext(), kidsConnection.connection).buildItems().also { connectionSlices ->
                            it.setItems(connectionSlices)
                        }
                    }
                    tmtHeader?.text = resources.getString(R.string.haf_kids_navigate_header_prefix, kidsConnection.connection.origin.location.name)

                    // The flag is read once when the companion object is initialised, so a config
                    // change takes effect only in a new process.
                    if (kidsAppMapEnabled) {
                        addSimpleMenuAction(
                            R.string.haf_action_kids_mobility_map,
                            R.drawable.haf_action_mobility_map,
                            0,
                            Runnable { showMapScreenForKidsConnection(viewNavigation, this@KidsAppNavigateScreen, kidsConnection.connection) }
                        )
                    }
                }
            }
        }

        // Refresh the page view models every minute while the screen is started
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // repeatOnLifecycle cancels this loop when the view drops below STARTED and starts
                // it again on the next start, so a reset happens immediately on each start and
                // then every 60000 ms.
                launch {
                    while (true) {
                        withContext(Dispatchers.Main) {
                            this@KidsAppNavigateScreen.adapter?.resetViewModels()
                        }
                        delay(60000L)
                    }
                }
            }
        }
    }

    inner class TooltipPageCallback : ViewPager2.OnPageChangeCallback() {
        /**
         * -1 for both fields means nothing seen yet; showTooltip stays silent until a page has
         * been selected and a scroll state reported.
         */
        private var selectedPosition = -1
        private var scrollState = -1

        override fun onPageScrollStateChanged(state: Int) {
            scrollState = state
            showTooltip()
        }

        override fun onPageSelected(position: Int) {
            selectedPosition = position
        }

        /**
         * Synchronized on this callback instance, because it is reached both from the pager's
         * callbacks and from onResume.
         */
        @Synchronized
        fun showTooltip() {
            tooltipBuilder?.also { builder ->
                if (selectedPosition >= 0 && scrollState == ViewPager2.SCROLL_STATE_IDLE) {
                    // The tag is the journeyId text before its first "@", for example "ABC@123"
                    // gives tag "ABC" with the full id as tooltip text. A page without a journeyId
                    // hides the tooltip, and without a tooltipBuilder nothing happens.
                    adapter!!.prepareItem(selectedPosition).journeyId?.also {
                        val tag = it.substring(0, it.indexOf("@"))
                        builder.clear()
                            .addTagTooltip(tag, it, 0)
                            .showNext()
                    } ?: builder.hide()
                }
            }
        }
    }

    inner class NavigationListener : NavigatePageAdapter.NavigatePageListener {
        override fun onFinish() {
            viewNavigation.popTo("bottom")
        }

        override fun onPrevious() {
            pager?.also {
                // Stays on page 0 instead of moving to a negative index.
                if (it.currentItem > 0) {
                    it.currentItem = it.currentItem - 1
                }
            }
        }

        override fun onNext() {
            pager?.also {
                // Stays on the last page; with 5 items the pager moves forward only while
                // currentItem is below 4.
                if (it.adapter != null && it.currentItem < it.adapter!!.itemCount - 1) {
                    it.currentItem = it.currentItem + 1
                }
            }
        }

        override fun onItemClick(viewModel: NavigationViewModel) {
            // Pages whose view model has no uniqueStops open no dialog. Otherwise they are listed
            // in a RecyclerView dialog whose OK button only dismisses it.
            val journeyIds = viewModel.uniqueStops ?: return
            val view = LayoutInflater.from(context).inflate(
                R.layout.haf_dialog_alternative_journeys, rootView as ViewGroup?, false) as RecyclerView
            view.adapter = AlternativeJourneyAdapter(journeyIds)

            AlertDialog.Builder(requireContext())
                .setTitle(R.string.haf_kids_navigate_dialog_title_alternatives)
                .setView(view)
                .setPositiveButton(R.string.haf_ok, null)
                .show()
        }
    }

    companion object {
        /**
         * Defaults to false when the key is not configured.
         */
        private val kidsAppMapEnabled: Boolean = AppConfig.getInstance2().getBoolean("KIDSAPP_MAP_ENABLED", false)
        const val MAX_PAGES = 8

        /**
         * Stores the index under the same key that onViewCreated reads back.
         */
        fun newInstance(connectionIdx: Int) = KidsAppNavigateScreen().apply {
            arguments = Bundle().apply {
                putInt("ARG_CONNECTION_INDEX", connectionIdx)
            }
        }
    }
}
