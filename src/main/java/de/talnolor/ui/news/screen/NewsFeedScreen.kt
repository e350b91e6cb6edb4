/*
 * Shows the items of one RSS channel and marks the channel visited when the user backs out.
 * onCreateView wires the views, then resolves a channel flow from the arguments: a channel id is
 * used directly, and a subscription id is first mapped to a channel id through the view model.
 * Each non-null emission while the view is STARTED goes to showChannel, which fills the header and
 * the list. A push click in the header stores its channel in the view model, and
 * onPermissionsResult later reads it to subscribe. The companion flag markAsRead is shared by all
 * instances and decides whether the back action marks the channel visited.
 */
package de.talnolor.ui.news.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.AppEvents
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.data.rss.RssChannelWithItems
import de.talnolor.data.rss.RssRepository
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.framework.viewNavigation
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.tracking.Webbug
import de.talnolor.ui.news.adapter.NewsItemAdapter
import de.talnolor.ui.news.view.NewsFeedView
import de.talnolor.ui.news.viewmodel.NewsFeedViewModel
import de.talnolor.ui.notification.screen.PushSettingsViews
import de.talnolor.ui.view.HorizontalDividerDecoration
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import de.talnolor.utils.livedata.bindVisibleOrGone

/**
 * A [TalnolorViewFragment] which shows a list of news items for a single
 * rss channel.
 */
class NewsFeedScreen : TalnolorViewFragment() {

    /**
     * These view references are null until onCreateView assigns them, so every use goes through a
     * safe call.
     */
    private var rootView: View? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var loadingIndicator: View? = null
    private var emptyView: View? = null
    private var newsFeedHeader: NewsFeedView? = null
    private var recyclerView: RecyclerView? = null

    /**
     * This holds the last channel passed to showChannel; markAllMessagesAsRead reads it, and stays
     * null if nothing was ever shown.
     */
    private var channel: RssChannelWithItems? = null
    private var adapter: NewsItemAdapter? = null


    /**
     * The owner lambda returns this fragment, so the view model is scoped to this screen alone.
     */
    private val viewModel: NewsFeedViewModel by viewModels({ this })

    /**
     * Observes rss channel for id given in [arguments].
     *
     * Expects either [EXTRA_SUBSCRIPTION_ID] if screen is opened from a push notification
     * or [EXTRA_CHANNEL_ID]
     */
    private suspend fun getChannelFlow(viewModel: NewsFeedViewModel): Flow<RssChannelWithItems?>? {
        // A null result makes onCreateView call handleBackAction, which closes the screen.
        val args = arguments ?: return null

        val pushId = args.getString(EXTRA_SUBSCRIPTION_ID)
        val channelId = args.getString(EXTRA_CHANNEL_ID)

        //always prefer to resolve an id to the content immediately.
        if (channelId != null) {
            // A channel id wins even when a subscription id is present too.
            return viewModel.observeChannel(channelId).asFlow()
        }
        //if screen is not opened from a push, there is nothing else we can do here
        else if (pushId != null) {
            // The view model loads before it is asked which channel belongs to the push id. If
            // none matches, let yields null and the screen closes.
            viewModel.load(requireContext())
            return viewModel.getChannelIdForPush(pushId)
                ?.let {
                    // Writing the channel id back into the arguments sends a recreated view down
                    // the direct channel-id branch.
                    args.putString(EXTRA_CHANNEL_ID, it) //store the resolved channel id instead of the push id
                    viewModel.observeChannel(it).asFlow()
                }
        } else {
            return null
        }


    }

    /*
     * All messages are implicitly marked as read if user no longer needs them and leaves this screen
     */
    private suspend fun markAllMessagesAsRead() {
        // If no channel was ever shown, nothing is marked and no event is posted.
        channel?.let {
            RssRepository.instance.setChannelVisited(it.channel)
            AppEvents.INSTANCE.postEmptyEvent()
        }
    }


    private fun showChannel(channel: RssChannelWithItems) {
        this.channel = channel

        val c = channel.channel


        Webbug.trackScreen(
            requireActivity(),
            "newsfeed-details",
            Webbug.Param("feed", c.id)
        )

        setTitle(c.name)

        // The adapter is built only once, so its icon comes from the first channel shown. Item
        // clicks open the item screen using this screen's current title.
        if (adapter == null) {
            adapter = NewsItemAdapter(
                c.getIconDrawable(requireContext(), R.drawable.haf_ic_rss)
            ) { item ->
                Webbug.trackEvent("newsfeed-details-item-selected")
                viewNavigation.pushScreen(
                    NewsFeedItemScreen.newInstance(title, item),
                    7
                )
            }
        }
        // The adapter is attached only once, so later emissions just update the same adapter
        // through submitList.
        if (recyclerView?.adapter == null)
            recyclerView?.adapter = adapter
        // toList gives submitList a new list instance on every emission.
        adapter?.submitList(channel.items.toList())

        // The header receives the channel together with its current count of unvisited items.
        newsFeedHeader?.setChannel(c, channel.countUnvisited())

    }

    override fun onPermissionsResult(result: Map<String, Boolean>) {
        super.onPermissionsResult(result)

        // On a granted permission, this subscribes the channel that the header push click stored
        // in channelLiveData. Nothing happens if that value is null.
        if (PermissionUtils.hasNotificationPermission(result)) {

            viewModel.channelLiveData.value?.let {
                lifecycleScope.launch {
                    val message = viewModel.subscribeToRss(it.pushId.isEmpty(), it, requireContext())
                    if (message != null) {
                        // The context is checked again because the fragment may have been detached
                        // while subscribeToRss was suspended.
                        context?.let { ctx ->
                            UiUtils.showToast(ctx, message)
                        }
                    }
                }
            }


        } else {
            // view may already be null here.
            PushSettingsViews.showPermissionSnackbar(view)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The channel's view comes back after an opened item, so the next close marks again.
        markAsRead = true

        // Marking is launched in the activity's scope so it can finish after this fragment's view
        // is gone.
        addBackAction {
            if (markAsRead) {
                requireActivity().lifecycleScope.launch { markAllMessagesAsRead() }
            }
            false
        }

        enableDefaultMenuActions()
        if (AppConfig.getInstance().isButtonRefreshEnabled) {
            addMenuAction(RefreshMenuAction(0) {
                viewModel.load(requireContext())
            })
        }


        val layout = inflater.inflate(R.layout.haf_screen_news_feed, container, false)
        newsFeedHeader = layout.findViewById(R.id.news_feed_header)
        newsFeedHeader?.setPushTrackingKey("newsfeed-details-push-pressed")

        // The clicked channel is stored in the view model first, because onPermissionsResult reads
        // it from there.
        newsFeedHeader?.pushClickListener = { channel, trackingEvent ->
            viewModel.channelLiveData.value = channel
            trackingEvent?.let {
                Webbug.trackEvent(it)
            }
            TalnolorSubscriptionRequest.runIfUserHasAgreed(
                requireContext(),
                viewLifecycleOwner,
                permissionsRequest
            )
        }

        loadingIndicator = layout.findViewById(R.id.news_loading_indicator)
        emptyView = layout.findViewById(R.id.new_empty_view)

        recyclerView = layout.findViewById<RecyclerView>(R.id.news_list_view).also {

            it.addItemDecoration(
                HorizontalDividerDecoration(
                    it.context,
                    R.drawable.haf_divider
                )
            )
        }

        swipeRefreshLayout = layout.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_news_items).also {
            // The spinner is cleared at once, so it does not follow the progress of the load.
            it.setOnRefreshListener {
                viewModel.load(requireContext())
                swipeRefreshLayout?.isRefreshing = false
            }


            SwipeRefreshLayoutUtils.setSwipeRefreshColors(it)
            // Pull-to-refresh is only enabled when the app config allows it.
            it.isEnabled = AppConfig.getInstance().isPullToRefreshEnabled
        }
        rootView = layout

        loadingIndicator?.let {
            // The loading indicator is visible or gone according to subscriptionState.
            it.bindVisibleOrGone(viewLifecycleOwner, viewModel.subscriptionState)
        }
        emptyView?.let {
            it.bindVisibleOrGone(viewLifecycleOwner, viewModel.showEmptyHint)
        }

        // repeatOnLifecycle suspends until the view is destroyed, collecting while STARTED and
        // cancelling when stopped. apply returns the non-null flow, so the elvis branch runs only
        // when getChannelFlow returns null.
        viewLifecycleOwner.lifecycleScope.launch {
            getChannelFlow(viewModel)?.apply {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    collect {
                        // Null emissions are skipped, so the last channel shown stays on screen.
                        if (it != null) {
                            showChannel(it)
                        }
                    }
                }

            } ?: handleBackAction()
        }

        return rootView
    }


    companion object {
        private const val EXTRA_SUBSCRIPTION_ID = "NewsFeedScreen.EXTRA_SUBSCRIPTION_ID"
        private const val EXTRA_CHANNEL_ID = "NewsFeedScreen.EXTRA_CHANNEL_ID"

        /**
         * This flag lives in the companion, so one value covers every instance. onCreateView
         * resets it to true each time.
         */
        private var markAsRead = true

        /**
         * Whether closing the channel screen marks all its messages read; an opened item turns it off until
         * the channel's view is shown again.
         */
        @JvmStatic
        fun shouldMarkAsRead(mark: Boolean) {
            // Setting false stops the back action from marking, until the next onCreateView sets
            // it back to true.
            markAsRead = mark
        }

        @JvmStatic
        fun newInstanceForChannelId(channelId: String): NewsFeedScreen =
            newInstance(channelId, EXTRA_CHANNEL_ID)

        @JvmStatic
        fun newInstanceForSubscriptionId(subscriptionId: String): NewsFeedScreen =
            newInstance(subscriptionId, EXTRA_SUBSCRIPTION_ID)

        /**
         * Each instance carries exactly one of the two argument keys, which getChannelFlow checks
         * channel id first.
         */
        private fun newInstance(value: String, argument: String): NewsFeedScreen {
            val result = NewsFeedScreen()
            val bundle = Bundle()
            bundle.putString(argument, value)
            result.arguments = bundle
            return result
        }
    }
}
