/*
 * Shows the user's push subscriptions grouped by kind (single, interval, reminder, region,
 * journey, RSS) and carries out the actions that the SubscriptionList model asks for. The model is
 * created in the constructor with this screen as its UI helper, and it calls back methods such as
 * showDeleteDialog or showEditReminder. Most of these callbacks post their work to the handler
 * before showing dialogs or navigating. The view hierarchy is inflated once and reused, group
 * visibility and a forced model update run each time the page becomes visible to the user, and
 * listening for model updates follows onShow and onHide.
 */
package de.talnolor.ui.notification.screen;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.android.databinding.HafScreenSubscriptionsBinding;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.dataflow.ViewModelExtensions;
import de.talnolor.app.menu.navigationactions.Push;
import de.talnolor.data.Connection;
import de.talnolor.data.PushAbo;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssPushSubscription;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.notification.data.AlertSettings;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.news.screen.NewsFeedListScreen;
import de.talnolor.ui.news.screen.NewsFeedScreen;
import de.talnolor.ui.notification.viewmodel.MessageList;
import de.talnolor.ui.notification.viewmodel.NotificationReminderViewModel;
import de.talnolor.ui.notification.viewmodel.PushAboActions;
import de.talnolor.ui.notification.viewmodel.SubscriptionList;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;
import de.talnolor.utils.ViewUtils;

public class SubscriptionListScreen extends PushBaseScreen implements SubscriptionList.UIHelper
{
    /**
     * Stays null until the first onCreateView, and setRefreshing relies on that to ignore calls
     * made before inflation.
     */
    private View rootView;
    private View singlePushGroup;
    private View intervalPushGroup;
    private View reminderGroup;
    private View regionPushGroup;
    private View journeyPushGroup;
    private View rssPushGroup;
    private View noSubscriptionsText;

    /**
     * Supplied by the creator of this screen and attached to the swipe layout, so a
     * pull-to-refresh is handled outside this class.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    HafScreenSubscriptionsBinding binding;
    SubscriptionList subscriptionList;

    public SubscriptionListScreen(TalnolorContext talnolorContext, TalnolorView backScreen, SwipeRefreshLayout.OnRefreshListener refreshListener)
    {
        super(talnolorContext, backScreen);
        this.refreshListener = refreshListener;

        subscriptionList = new SubscriptionList(getContext(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflation happens only once, so a repeated onCreateView returns the same hierarchy and
        // the cached group views and binding stay valid.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.haf_screen_subscription_groups, container, false);
            // Binding the model lets layout expressions read their state straight from
            // subscriptionList.
            binding = HafScreenSubscriptionsBinding.bind(rootView);
            binding.setModel(subscriptionList);
            noSubscriptionsText = rootView.findViewById(de.talnolor.common.R.id.push_text_no_subscriptions);
            singlePushGroup = rootView.findViewById(de.talnolor.common.R.id.push_group_single_push);
            intervalPushGroup = rootView.findViewById(de.talnolor.common.R.id.push_group_interval_push);
            reminderGroup = rootView.findViewById(de.talnolor.common.R.id.push_group_reminder);
            regionPushGroup = rootView.findViewById(de.talnolor.common.R.id.push_group_region_push);
            journeyPushGroup = rootView.findViewById(de.talnolor.common.R.id.push_group_journey_push);
            rssPushGroup = rootView.findViewById(de.talnolor.common.R.id.push_group_rss_push);
            // The global pause switch is shown only when the model does not ask to hide it.
            ViewUtils.setVisibility(rootView.findViewById(de.talnolor.common.R.id.push_global_pause_switch),
                    !subscriptionList.isHideGlobalPause());

            SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(de.talnolor.common.R.id.swipe_refresh);
            // The layout may have no swipe layout; in that case no refresh listener is attached.
            if (swipeRefreshLayout != null)
            {
                swipeRefreshLayout.setOnRefreshListener(refreshListener);
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Work runs only when the page becomes visible; becoming hidden triggers nothing beyond
        // the superclass call.
        if (isVisibleToUser)
        {
            Webbug.trackScreen(getActivity(), "pushcenter-main");
            // Visibility is computed from the model before the forced update, so it reflects the
            // model's state at that moment.
            updateGroupVisibility();
            subscriptionList.update(true);
        }
    }

    private void updateGroupVisibility()
    {
        // The hint is shown unless the model says to hide it.
        ViewUtils.setVisibility(noSubscriptionsText, !subscriptionList.isHideHint());
        ViewUtils.setVisibility(singlePushGroup, subscriptionList.isSinglePushAvailable());
        ViewUtils.setVisibility(intervalPushGroup, subscriptionList.isIntervalPushAvailable());
        ViewUtils.setVisibility(reminderGroup, subscriptionList.isRemindersAvailable());
        ViewUtils.setVisibility(regionPushGroup, subscriptionList.isRegionPushAvailable());
        ViewUtils.setVisibility(journeyPushGroup, subscriptionList.isJourneyPushAvailable());
        ViewUtils.setVisibility(rssPushGroup, subscriptionList.isRssPushAvailable());
    }

    @Override
    public void onShow()
    {
        super.onShow();
        // Paired with stopListenForUpdates in onHide, so the model pushes changes only while the
        // screen is shown.
        subscriptionList.startListenForUpdates();
    }

    @Override
    public void onHide()
    {
        super.onHide();
        subscriptionList.stopListenForUpdates();
    }

    /**
     * Passes false, unlike the true used when the page becomes visible; it also serves as the
     * completion callback after an RSS unsubscription.
     */
    void refreshSubscriptions()
    {
        subscriptionList.update(false);
    }

    void showConnection(String connection, PushAbo abo)
    {
        subscriptionList.showConnection(connection, abo);
    }

    @Override
    public void showConnectionRequest()
    {
        // Request code 12 is passed along with the default connection request screen.
        ViewNavigationKt.getViewNavigation(this).navigateTo(ConnectionRequestScreen.newDefault(), 12);
    }

    @Override
    public void showDeleteDialog(String title, PushAbo pushAbo)
    {
        // The abo's id is read only when OK is pressed, and deletion goes through the model.
        handler.post(() -> showDeleteDialog(title, () -> subscriptionList.deletePushAbo(pushAbo.getId())));
    }

    @Override
    public void showDeleteDialog(String title, RssChannel rssChannel)
    {
        // RSS channels are removed through RssPushSubscription instead of the model, and
        // refreshSubscriptions runs afterwards to reload the list.
        handler.post(() -> showDeleteDialog(title, () -> RssPushSubscription.subscribeFromLifecycle(this, rssChannel, getContext(), true, this::refreshSubscriptions)));
    }

    @Override
    public void showDeleteDialog(String title, AlertSettings reminder)
    {
        handler.post(() -> showDeleteDialog(title, () -> subscriptionList.deleteReminder(reminder)));
    }

    /**
     * Asks to confirm a deletion; OK runs it.
     */
    private void showDeleteDialog(String title, Runnable delete)
    {
        // Cancel has no listener, so it only closes the dialog and the delete action never runs;
        // requireContext throws if the screen is not attached.
        new androidx.appcompat.app.AlertDialog.Builder(requireContext()).setTitle(title)
                .setPositiveButton(R.string.haf_ok, (dialog, id) -> delete.run())
                .setNegativeButton(R.string.haf_cancel, null).show();
    }

    @Override
    public void showNewsDetails(RssChannel channel)
    {
        // Opens the feed for this channel's id with request code 7.
        ViewNavigationKt.getViewNavigation(this).navigateTo(NewsFeedScreen.newInstanceForChannelId(channel.getId()), 7);
    }

    @Override
    public void showNewsOverview()
    {
        TalnolorView view = new NewsFeedListScreen();
        // The overview is shown through the context's navigation under the tag "news", not through
        // this view's navigation.
        talnolorContext.getTalnolorViewNavigation().showView(view, null, "news", 12);
    }

    @Override
    public void setRefreshing(boolean isRefreshing)
    {
        handler.post(() -> {
            if (rootView != null)
            {
                // The swipe layout is looked up again on each call instead of being cached.
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.
                        findViewById(de.talnolor.common.R.id.swipe_refresh);
                if (refreshLayout != null)
                {
                    refreshLayout.setRefreshing(isRefreshing);
                }
            }
        });

    }

    @Override
    public void showJourney(PushAbo pushAbo)
    {
        // The abo is opened through PushAboActions, passing null as its second argument.
        handler.post(() -> new PushAboActions(pushAbo, null).openAbo(requireActivity(), ViewNavigationKt.getViewNavigation(this)));
    }

    @Override
    public void showConnectionOverview(PushAbo pushAbo, ConnectionRequest params)
    {
        // The dedicated runnables receive this screen, so they can navigate from it when the
        // handler runs them.
        handler.post(new GlobalMessageConnectionOverviewRunnable(this, pushAbo, params));

    }

    @Override
    public void showConnectionDetails(Connection connection, ConnectionRequest reqParams)
    {
        handler.post(new GlobalMessageConnectionDetailsRunnable(this, connection, reqParams));
    }

    @Override
    public void showEditJourneyPushAbo(PushAbo pushAbo)
    {
        handler.post(new EditSinglePushAboRunnable(this, pushAbo));
    }

    @Override
    public void showEditRegionPushAbo(PushAbo pushAbo)
    {
        handler.post(new EditRegionPushAboRunnable(this, pushAbo));
    }

    @Override
    public void showEditReminder(AlertSettings reminder)
    {
        // The reminder's settings screen works on the reminder loaded into this screen's scope.
        handler.post(() -> {
            // The identity hash makes the scope name unique to this screen instance, and the same
            // name is passed to the settings screen so it can reach the view model filled here.
            String scopeName = ViewModelExtensions.identityHash(this);
            ViewModelExtensions.scopedViewModelProvider(requireActivity(), this, scopeName)
                    .get(NotificationReminderViewModel.class).updateAlert(reminder);
            ViewNavigationKt.getViewNavigation(this).navigateTo(RegionPushSettingsScreen.newInstance(scopeName), Push.INSTANCE, 7);
        });
    }

    @Override
    public void showPushMessages(String titleForEmptyList)
    {
        handler.post(() -> {
            // If no abo is found for the given title, nothing is shown.
            PushAbo abo = MessageList.loadAbo(titleForEmptyList);
            if (abo != null)
                ViewNavigationKt.getViewNavigation(this).navigateTo(PushMessageListScreen.newInstance(abo), Push.INSTANCE, 7);
        });
    }

    @Override
    public void showEditSinglePushAbo(PushAbo tmpAbo)
    {
        // Single pushes use the same edit runnable as journey pushes.
        handler.post(new EditSinglePushAboRunnable(this, tmpAbo));
    }

    @Override
    public void showEditIntervalPushAbo(PushAbo tmpAbo)
    {
        // Interval pushes have their own edit runnable, separate from single and region ones.
        handler.post(new EditIntervalPushAboRunnable(this, tmpAbo));

    }
}
