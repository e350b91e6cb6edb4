/*
 * Shows a list of RSS news channels with pull-to-refresh, an optional refresh menu action, a
 * loading indicator and an empty hint. onCreateView starts a load, inflates the layout, looks up
 * the child views and only then calls bindViews, because bindViews reads those view fields.
 * Tapping a channel stores it in the view model's channelLiveData before the subscription request
 * runs, so onPermissionsResult can later read that channel back. When notification permission is
 * granted, onPermissionsResult calls subscribeToRss with that channel, or it shows a permission
 * snackbar instead.
 */
package de.talnolor.ui.news.screen

import android.content.Context
import de.talnolor.framework.viewNavigation
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.data.rss.RssChannel
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.tracking.Webbug
import de.talnolor.ui.news.adapter.NewsFeedAdapter
import de.talnolor.ui.news.viewmodel.NewsFeedViewModel
import de.talnolor.ui.notification.screen.PushSettingsViews
import de.talnolor.ui.view.HorizontalDividerDecoration
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import kotlinx.coroutines.launch
import de.talnolor.utils.livedata.bindVisibleOrGone

class NewsScreen : TalnolorViewFragment() {

    private val viewModel: NewsFeedViewModel by viewModels()
    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var loadingIndicator: View? = null
    private var emptyView: View? = null
    private var rootView: View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setTitle(context.getString(R.string.haf_nav_title_news))
        enableDefaultMenuActions()
    }

    /**
     * Does nothing with the result unless a channel was stored earlier by a tap in the list; the
     * nullable value makes the let block a no-op otherwise.
     */
    override fun onPermissionsResult(result: Map<String, Boolean>) {
        super.onPermissionsResult(result)
        if (PermissionUtils.hasNotificationPermission(result)) {
            viewModel.channelLiveData
                .value?.let {
                    lifecycleScope.launch {
                        // The first argument is whether the channel's pushId is empty. A non-null
                        // return value is shown as a toast text, and nothing is shown on null.
                        viewModel.subscribeToRss(
                            it.pushId.isEmpty(),
                            it,
                            requireContext(),
                        )
                            ?.run {
                                // The context is checked again because the coroutine may finish
                                // after the fragment is detached.
                                context?.let { context -> UiUtils.showToast(context, this) }
                            }
                    }
                }
        } else {
            // view is nullable here, since this callback can arrive when the fragment has no view.
            PushSettingsViews.showPermissionSnackbar(view)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (AppConfig.getInstance().isButtonRefreshEnabled) {
            // The menu action and the swipe listener both call the same load as the initial call
            // below.
            addMenuAction(RefreshMenuAction(0) { viewModel.load(requireContext()) })
        }
        // Runs on every onCreateView, so a view recreated from the back stack reloads the feed.
        viewModel.load(requireContext())
        rootView = inflater.inflate(R.layout.haf_screen_news_feed_list, parent, false)
        rootView?.run {
            swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_news)?.apply {
                setOnRefreshListener {
                    viewModel.load(requireContext())
                    // Clears the swipe spinner at once without waiting for the load to finish.
                    // Visible progress comes from loadingIndicator, which is bound to
                    // subscriptionState.
                    swipeRefreshLayout?.isRefreshing = false
                }
                SwipeRefreshLayoutUtils.setSwipeRefreshColors(this)
                // Pull-to-refresh is turned off by config, but the listener stays attached.
                isEnabled = AppConfig.getInstance().isPullToRefreshEnabled
            }
            loadingIndicator = findViewById(R.id.news_loading_indicator)
            emptyView = findViewById(R.id.new_empty_view)
            recyclerView = findViewById<RecyclerView>(R.id.news_list_view).apply {
                addItemDecoration(
                    HorizontalDividerDecoration(
                        context,
                        R.drawable.haf_divider,
                    ),
                )
            }
        }
        bindViews(viewModel)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "newsfeed-overview")
    }

    private fun bindViews(viewModel: NewsFeedViewModel) {
        recyclerView?.let { list ->
            val newsFeedAdapter = NewsFeedAdapter(
                viewNavigation,
                { channel: RssChannel, eventName: String? ->
                    viewModel.channelLiveData.value = channel
                    // The event is tracked only when the adapter passes a non-null event name.
                    eventName?.let { tracker ->
                        Webbug.trackEvent(tracker)
                    }
                    val context = requireContext()
                    TalnolorSubscriptionRequest.runIfUserHasAgreed(context, viewLifecycleOwner, permissionsRequest)
                },
            )
            list.adapter = newsFeedAdapter
            // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so
            // a recreated view does not stack duplicate observers.
            viewModel.channels.observe(viewLifecycleOwner) { newsFeedAdapter.submitList(it) }
        }
        // Each binding is skipped if its view was not found in the layout.
        loadingIndicator?.let {
            it.bindVisibleOrGone(viewLifecycleOwner, viewModel.subscriptionState)
        }
        emptyView?.let {
            it.bindVisibleOrGone(viewLifecycleOwner, viewModel.showEmptyHint)
        }
    }
}
