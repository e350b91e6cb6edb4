/*
 * Shows a screen of push subscriptions, reminders and RSS channels as a tree of six collapsible
 * group sections hung under one root node. onCreate obtains the view models and builds every
 * section with a fixed index; onCreateView inflates the layout, looks up the views and then calls
 * setUpObservers. That method wires LiveData so that item lists fill the sections, boolean flags
 * add or remove whole sections from the root in index order, and loading flags drive the
 * swipe-refresh indicator. Inner listener classes turn section callbacks into dialogs, tracking
 * calls and navigation, deferring UI work through runWhenAttached and uiHandler.post, while the
 * RequestListener classes show and dismiss a loading dialog around background requests.
 */
package de.talnolor.ui.notification.screen;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.AppEvents;
import de.talnolor.app.dataflow.ViewModelExtensions;
import de.talnolor.app.menu.navigationactions.News;
import de.talnolor.app.menu.navigationactions.Push;
import de.talnolor.data.Connection;
import de.talnolor.data.PushAbo;
import de.talnolor.data.push.PushEventSource;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssChannelWithItems;
import de.talnolor.data.rss.RssPushSubscription;
import de.talnolor.notification.data.AlertSettings;
import de.talnolor.notification.net.ConnectionAboTracker;
import de.talnolor.notification.net.RequestListener;
import de.talnolor.planner.PlannerScreen;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.adapter.TreeRecyclerAdapter;
import de.talnolor.ui.news.screen.NewsFeedScreen;
import de.talnolor.ui.news.screen.NewsScreen;
import de.talnolor.ui.notification.ReloadOnCancelListener;
import de.talnolor.ui.notification.adapter.GroupItem;
import de.talnolor.ui.notification.adapter.PushAboItem;
import de.talnolor.ui.notification.adapter.PushSubscriptionAdapter;
import de.talnolor.ui.notification.adapter.PushSubscriptionItem;
import de.talnolor.ui.notification.adapter.ReminderItem;
import de.talnolor.ui.notification.adapter.RssItem2;
import de.talnolor.ui.notification.viewmodel.NotificationReminderViewModel;
import de.talnolor.ui.notification.viewmodel.NotificationViewModel;
import de.talnolor.ui.notification.viewmodel.PushAboActions;
import de.talnolor.ui.notification.viewmodel.PushEditViewModel;
import de.talnolor.ui.notification.viewmodel.PushSubscriptionListViewModel;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.TrackingUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.material.SwipeRefreshLayoutUtils;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * The section fields and rootNode are created in onCreate and outlive the view, while the view
 * fields and subscriptionAdapter are set anew on each onCreateView.
 */
public class PushSubscriptionListScreen extends LoadingDialogScreen {

    /**
     * Orders group sections by their index; group sections come before all other nodes.
     */
    public final Comparator<TreeRecyclerAdapter.TreeNode> sectionComparator = (o1, o2) -> {
        boolean isFirstSection = o1 instanceof GroupItem;
        boolean isSecondSection = o2 instanceof GroupItem;

        if (isFirstSection) {
            GroupItem a = (GroupItem) o1;
            if (isSecondSection) {
                GroupItem b = (GroupItem) o2;
                // With indices 3 and 1 the result is 2, so the index-1 section sorts first;
                // subtraction cannot overflow because onCreate only uses indices 0 to 5.
                return a.getIndex() - b.getIndex();
            } else {
                return -1;
            }
        } else {
            // A non-group node after a group gives 1, and two non-group nodes give 0, leaving
            // their relative order to insertSortedChild.
            return isSecondSection ? 1 : 0;
        }
    };

    /**
     * Holds only those sections whose flag observer last reported true; the adapter renders from
     * this node after setRootNode.
     */
    public TreeRecyclerAdapter.TreeNode rootNode;
    
    /**
     * Each section is built in onCreate with an index from 0 to 5 that sectionComparator uses to
     * fix its position under rootNode.
     */
    public GroupItem<PushEventSource> singlePushSection;
    public GroupItem<PushEventSource> intervalPushSection;
    public GroupItem<PushEventSource> journeyPushSection;
    public GroupItem<PushEventSource> regionPushSection;
    public GroupItem<AlertSettings> reminderSection;
    public GroupItem<RssChannelWithItems> rssSection;
    
    public NotificationViewModel activityViewModel;
    public PushSubscriptionListViewModel subscriptionViewModel;
    public PushEditViewModel pushSubscriptionViewModel;
    public SwitchMaterial globalPauseSwitch;
    public SwipeRefreshLayout swipeRefreshLayout;
    public View rootView;
    /**
     * Last pause-switch value that was acted on; it stays null until setUpObservers reads the
     * current value, and Objects.equals treats two nulls as equal.
     */
    private Boolean shownPushEnabled;

    public PushSubscriptionAdapter subscriptionAdapter;
    public RecyclerView subscriptionList;

    /**
     * These factories are handed to the GroupItem constructors; the four push sections all build
     * PushAboItem, the reminder section ReminderItem and the RSS section RssItem2.
     */
    private PushSubscriptionItem createSinglePushItem(PushEventSource event) {
        return new PushAboItem(requireContext(), event);
    }

    private PushSubscriptionItem createIntervalPushItem(PushEventSource event) {
        return new PushAboItem(requireContext(), event);
    }

    private PushSubscriptionItem createReminderItem(AlertSettings alert) {
        return new ReminderItem(requireContext(), alert);
    }

    private PushSubscriptionItem createRegionPushItem(PushEventSource event) {
        return new PushAboItem(requireContext(), event);
    }

    private PushSubscriptionItem createJourneyPushItem(PushEventSource event) {
        return new PushAboItem(requireContext(), event);
    }
    
    private PushSubscriptionItem createRssItem(RssChannelWithItems feed) {
        return new RssItem2(requireContext(), feed);
    }

    /**
     * Bound to the pull gesture in onCreateView; it asks the activity-scoped NotificationViewModel
     * to reload, and that model's loading LiveData then drives the indicator through
     * onUpdatingChanged.
     */
    private void refreshSubscriptions() {
        activityViewModel.requestNotifications(requireContext(), true);
    }

    private void setRefreshingState(boolean loading) {
        // The layout is only set in onCreateView, so a state posted before that is dropped.
        if (swipeRefreshLayout == null) {
            return;
        }
        // Turning on is skipped when already refreshing; turning off always clears the indicator
        // and calls stopLoading, so every false value results in update(false) on the subscription
        // view model.
        if (loading && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        } else if (!loading) {
            swipeRefreshLayout.setRefreshing(false);
            stopLoading();
        }
    }

    /**
     * Each of these forwards one observed list to submitSectionItems for its section.
     */
    private void updateSinglePushSection(List<? extends PushEventSource> singlePushes) {
        submitSectionItems(singlePushSection, singlePushes);
    }
    
    private void updateIntervalSection(List<? extends PushEventSource> intervalPushes) {
        submitSectionItems(intervalPushSection, intervalPushes);
    }

    private void updateRegionSection(List<? extends PushEventSource> regionPushes) {
        submitSectionItems(regionPushSection, regionPushes);
    }

    private void updateJourneySection(List<? extends PushEventSource> journeyPushes) {
        submitSectionItems(journeyPushSection, journeyPushes);
    }

    private void updateRssSection(List<RssChannelWithItems> feeds) {
        submitSectionItems(rssSection, feeds);
    }

    private void updateReminderSection(List<AlertSettings> reminders) {
        submitSectionItems(reminderSection, reminders);
    }

    @SuppressWarnings("unchecked")
    public final <T> void submitSectionItems(GroupItem<T> section, List<? extends T> items) {
        // The view model keeps one selected item of any section; a section reads it as its own.
        section.setItems((List<T>) items, (PushSubscriptionItem<T>) (PushSubscriptionItem<?>) subscriptionViewModel.getPushItemAdapter());
    }

    private void updateSinglePushSelection(Boolean selected) {
        // Comparing with Boolean.TRUE makes a null value count as false, so a missing flag removes
        // the section.
        updateSectionSelection(selected == Boolean.TRUE, singlePushSection);
    }

    private void updateIntervalSelection(Boolean selected) {
        updateSectionSelection(selected == Boolean.TRUE, intervalPushSection);
    }

    private void updateRegionSelection(Boolean selected) {
        updateSectionSelection(selected == Boolean.TRUE, regionPushSection);
    }

    private void updateJourneySelection(Boolean selected) {
        updateSectionSelection(selected == Boolean.TRUE, journeyPushSection);
    }

    private void updateReminderSelection(Boolean selected) {
        updateSectionSelection(selected == Boolean.TRUE, reminderSection);
    }

    private void updateRssSelection(Boolean selected) {
        updateSectionSelection(selected == Boolean.TRUE, rssSection);
    }

    public final void updateSectionSelection(boolean selected, GroupItem<?> section) {
        // Inserting uses sectionComparator so the section lands by its index, e.g. reminders (2)
        // between interval (1) and regions (3) when all three are shown.
        if (selected) {
            this.rootNode.insertSortedChild(section, sectionComparator);
        } else {
            this.rootNode.removeChild(section);
        }
    }

    private void onRefreshStateChanged(Boolean updating) {
        // Two loading sources, this one and the activity view model's, both feed the same
        // indicator; null counts as not loading.
        postRefreshingState(updating == Boolean.TRUE);
    }

    private void onSwitchChanged(Boolean enabled) {
        // The observer fires at once with the current value on registration, and
        // bindCompoundButton writes toggles into the same LiveData, so only a change from the
        // remembered value goes on.
        if (Objects.equals(enabled, shownPushEnabled)) {
            return;
        }
        shownPushEnabled = enabled;
        // The new value itself is not passed; pausePush gets a listener whose loading dialog, when
        // cancelled, calls cancelPauseJob.
        subscriptionViewModel.pausePush(new ConnectionLoadCancelListener());
    }

    private void onUpdatingChanged(Boolean updating) {
        postRefreshingState(updating == Boolean.TRUE);
    }

    public final void postRefreshingState(boolean loading) {
        // Posting defers the state change until after the current observer call;
        // setRefreshingState then checks the layout itself.
        uiHandler.post(() -> setRefreshingState(loading));
    }

    /**
     * Needs subscriptionList, globalPauseSwitch and rootView to be set, so it may only run from
     * onCreateView after the findViewById calls. All observers use the view lifecycle.
     */
    public final void setUpObservers() {
        // This comes from the activity-scoped view model, so loading started by
        // refreshSubscriptions also shows here.
        activityViewModel.getLoading().observe(getViewLifecycleOwner(), this::onUpdatingChanged);

        // A new adapter is made for each view, and the rootNode created in onCreate is attached to
        // it, so sections added before a view recreation are kept.
        subscriptionAdapter = new PushSubscriptionAdapter(subscriptionList::smoothScrollToPosition);
        subscriptionList.setAdapter(subscriptionAdapter);
        subscriptionAdapter.setRootNode(rootNode, false);
        subscriptionAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int m, int n) {
                // m is the start position of the insertion; only insertions at the top scroll, for
                // example when the index-0 section appears above content already shown.
                if (m == 0) {
                    // Jump immediately to the first item.
                    subscriptionList.getLayoutManager().scrollToPosition(0);
                }
            }
        });

        // Each item stream below fills one section; which stream feeds which section is fixed only
        // by these pairings.
        subscriptionViewModel.getIntervalAbos().observe(getViewLifecycleOwner(), this::updateSinglePushSection);
        subscriptionViewModel.getRegionAbos().observe(getViewLifecycleOwner(), this::updateIntervalSection);
        subscriptionViewModel.getRegionAbosWithEvents().observe(getViewLifecycleOwner(), this::updateRegionSection);
        subscriptionViewModel.getChannelAbos().observe(getViewLifecycleOwner(), this::updateJourneySection);
        subscriptionViewModel.getRssChannels().observe(getViewLifecycleOwner(), this::updateRssSection);
        subscriptionViewModel.getNotifications().observe(getViewLifecycleOwner(), this::updateReminderSection);

        // These boolean streams decide which sections exist under rootNode at all, independent of
        // whether their item lists are empty.
        subscriptionViewModel.getAllPushes().observe(getViewLifecycleOwner(), this::updateSinglePushSelection);
        subscriptionViewModel.getAlarmPushes().observe(getViewLifecycleOwner(), this::updateIntervalSelection);
        subscriptionViewModel.getFlagEight().observe(getViewLifecycleOwner(), this::updateRegionSelection);
        subscriptionViewModel.getFlagFour().observe(getViewLifecycleOwner(), this::updateJourneySelection);
        subscriptionViewModel.getReminderList().observe(getViewLifecycleOwner(), this::updateReminderSelection);
        subscriptionViewModel.getRssChannelsEnabled().observe(getViewLifecycleOwner(), this::updateRssSelection);

        subscriptionViewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onRefreshStateChanged);

        bindTextResource(globalPauseSwitch, subscriptionViewModel.getPauseText());
        bindCompoundButton(globalPauseSwitch, this.subscriptionViewModel.getPushEnabledData());
        // LiveData hands a value that is already set to a new observer at once, so the value held
        // now is remembered and only a differing value starts a pause update. The emitted value is
        // not passed on.
        shownPushEnabled = this.subscriptionViewModel.getPushEnabledData().getValue();
        this.subscriptionViewModel.getPushEnabledData().observe(getViewLifecycleOwner(), this::onSwitchChanged);
        // The empty-state text is shown or hidden by getNotAllOff.
        bindVisibleOrGone(rootView.findViewById(R.id.push_text_no_subscriptions), subscriptionViewModel.getNotAllOff());
    }

    @Override
    public void onCreate(Bundle state) {
        // ViewModelProvider with the activity shares this model with other fragments of the same
        // activity; the other two come from ViewModelExtensions using this screen.
        activityViewModel = new ViewModelProvider(requireActivity()).get(NotificationViewModel.class);
        subscriptionViewModel = ViewModelExtensions.viewModelProvider(this).get(PushSubscriptionListViewModel.class);
        pushSubscriptionViewModel = ViewModelExtensions.viewModelProvider(this).get(PushEditViewModel.class);
        super.onCreate(state);

        // The root starts empty; sections are only attached once their selection flag observer
        // reports true.
        rootNode = new TreeRecyclerAdapter.TreeNode();

        // Each section gets a header string, a second string (null for regions), an item factory,
        // a listener and its sort index 0 to 5.
        singlePushSection = new GroupItem<>(requireContext().getString(R.string.haf_header_single_push), requireContext().getString(R.string.haf_push_add_trip_alarm), this::createSinglePushItem, new SinglePushListener(), 0);
        intervalPushSection = new GroupItem<>(requireContext().getString(R.string.haf_header_interval_push), requireContext().getString(R.string.haf_push_add_commuter_alarm), this::createIntervalPushItem, new IntervalPushListener(), 1);
        reminderSection = new GroupItem<>(requireContext().getString(R.string.haf_header_reminder), requireContext().getString(R.string.haf_push_add_reminder), this::createReminderItem, new ReminderListener(), 2);
        regionPushSection = new GroupItem<>(requireContext().getString(R.string.haf_header_regions), null, this::createRegionPushItem, new RegionPushListener(), 3);
        journeyPushSection = new GroupItem<>(requireContext().getString(R.string.haf_header_journey_push), requireContext().getString(R.string.haf_push_add_journey_alarm), this::createJourneyPushItem, new JourneyPushListener(), 4);
        rssSection = new GroupItem<>(requireContext().getString(R.string.haf_header_rss_push), requireContext().getString(R.string.haf_push_add_rss_push), this::createRssItem, new RssListener(), 5);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // The view is not attached here; the caller adds it to container itself.
        rootView = inflater.inflate(R.layout.haf_screen_subscriptions, container, false);

        globalPauseSwitch = rootView.findViewById(R.id.push_global_pause_switch);
        ViewUtils.setVisible(globalPauseSwitch, !AppConfig.getInstance2().isPushGlobalPauseHidden());

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setEnabled(AppConfig.getInstance2().isPullToRefreshEnabled());
        SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefreshLayout);

        subscriptionList = rootView.findViewById(R.id.list_subscriptions);

        // Must run after the findViewById calls above, since it uses subscriptionList,
        // globalPauseSwitch and rootView.
        setUpObservers();

        swipeRefreshLayout.setOnRefreshListener(this::refreshSubscriptions);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered against the view lifecycle on every resume, so observation ends when the view
        // is destroyed.
        subscriptionViewModel.observePushEvents(getViewLifecycleOwner());

        Webbug.trackScreen(requireActivity(), "pushcenter-main");
        // Each resume tracks the screen and calls update(true); the matching update(false) comes
        // through stopLoading once the indicator is turned off.
        subscriptionViewModel.update(true);
    }

    public void openHopOnOffPlanner() {
        new PlannerScreen.Builder().show(getViewModelScope());
    }

    private void openSubscriptionDetails(PushAbo pushAbo) {
        PushMessageListScreen screen = PushMessageListScreen.newInstance(pushAbo);
        getViewModelScope().navigateTo(screen, Push.INSTANCE, 7);
    }
    
    /**
     * The abo is loaded into the edit view model before navigating; the new screen receives only
     * this screen's identity hash and a fixed key string, not the abo.
     */
    private void showPushSubscriptionComplete(PushAbo pushAbo) {
        pushSubscriptionViewModel.loadAbo(pushAbo);
        PushSubscribeScreen screen = PushSubscribeScreen.newInstance(ViewModelExtensions.identityHash(this), "pushSubscriptionListScreen.subscriptionComplete");
        getViewModelScope().navigateTo(screen, Push.INSTANCE, 7);
    }

    public void postDeleteSubscriptionDialog(String message, PushAbo pushAbo) {
        // Posting moves dialog creation out of the caller's call stack onto the handler.
        uiHandler.post(() -> showDeleteSubscriptionDialog(message, pushAbo));
    }

    private void showDeleteSubscriptionDialog(String message, PushAbo pushAbo) {
        new androidx.appcompat.app.AlertDialog.Builder(requireContext()).setTitle(message).setPositiveButton(R.string.haf_ok, (dialog, id) -> onDeleteConfirmed(pushAbo, dialog, id)).setNegativeButton(R.string.haf_cancel, null).show();
    }

    /**
     * Deletion runs by abo id with a ConnectionLoadListener, whose loading dialog calls cancelSync
     * when cancelled.
     */
    private void onDeleteConfirmed(PushAbo pushAbo, DialogInterface dialog, int id) {
        TrackingUtils.trackPushEvent(4, pushAbo);
        subscriptionViewModel.deleteSubscription(pushAbo.getId(), new ConnectionLoadListener());
    }
    
    /**
     * Passed as the callback to subscribeFromLifecycle below; it only posts an empty event on
     * AppEvents.
     */
    private static void openNotificationSettings() {
        AppEvents.INSTANCE.postEmptyEvent();
    }

    public void postDeleteNewsDialog(String message, RssChannel item) {
        uiHandler.post(() -> showDeleteNewsDialog(message, item));
    }

    private void showDeleteNewsDialog(String message, RssChannel item) {
        new androidx.appcompat.app.AlertDialog.Builder(requireContext()).setTitle(message).setPositiveButton(R.string.haf_ok, (dialog, id) -> onDeleteNewsConfirmed(item, dialog, id)).setNegativeButton(R.string.haf_cancel, null).show();
    }

    private void onDeleteNewsConfirmed(RssChannel item, DialogInterface dialog, int id) {
        // A channel with an empty push id is not touched, so confirming the dialog then does
        // nothing.
        if (item.getPushId().length() > 0) {
            TrackingUtils.trackNewsEvent(4);

            RssPushSubscription.subscribeFromLifecycle(this, item, getContext(), true, PushSubscriptionListScreen::openNotificationSettings);
        }
    }

    public void postDeleteReminderDialog(String message, AlertSettings alert) {
        uiHandler.post(() -> showDeleteReminderDialog(message, alert));
    }

    private void showDeleteReminderDialog(String message, AlertSettings alert) {
        new androidx.appcompat.app.AlertDialog.Builder(requireContext()).setTitle(message).setPositiveButton(R.string.haf_ok, (dialog, id) -> onDeleteReminderConfirmed(alert, dialog, id)).setNegativeButton(R.string.haf_cancel, null).show();
    }

    private void onDeleteReminderConfirmed(AlertSettings alert, DialogInterface dialog, int id) {
        // Unlike abo deletion, no listener is passed, so no loading dialog appears.
        TrackingUtils.trackReminderEvent(4, alert.getAlertType());

        subscriptionViewModel.deleteNotification(alert);
    }

    /**
     * Reached from IntervalPushListener.onEdit; like the other completion paths it preloads the
     * edit view model and hands over only the identity hash and key.
     */
    private void showNewsSubscriptionComplete(PushAbo pushAbo) {
        pushSubscriptionViewModel.loadAbo(pushAbo);

        PushIntervalScreen screen = PushIntervalScreen.newInstance(ViewModelExtensions.identityHash(this), "pushSubscriptionListScreen.subscriptionComplete");
        getViewModelScope().navigateTo(screen, Push.INSTANCE, 7);
    }

    public void scheduleNewsSubscriptionComplete(PushAbo pushAbo) {
        // Each schedule method defers twice: runWhenAttached waits for attachment, then the work
        // is posted to uiHandler before navigating.
        runWhenAttached(() -> postNewsSubscriptionComplete(pushAbo));
    }

    private void postNewsSubscriptionComplete(PushAbo pushAbo) {
        uiHandler.post(() -> showNewsSubscriptionComplete(pushAbo));
    }

    /**
     * Reached from RegionPushListener.onEdit; this target screen gets the identity hash without a
     * key string.
     */
    private void showReminderComplete(PushAbo pushAbo) {
        pushSubscriptionViewModel.loadAbo(pushAbo);
        ReminderSettingsScreen screen = ReminderSettingsScreen.newInstance(ViewModelExtensions.identityHash(this));
        getViewModelScope().navigateTo(screen, Push.INSTANCE, 7);
    }

    private void postReminderComplete(PushAbo pushAbo) {
        uiHandler.post(() -> showReminderComplete(pushAbo));
    }

    public void scheduleReminderComplete(PushAbo pushAbo) {
        runWhenAttached(() -> postReminderComplete(pushAbo));
    }

    /**
     * Reached from ReminderListener.onEdit; the alert is pushed into NotificationReminderViewModel
     * before RegionPushSettingsScreen opens.
     */
    private void showTripAlarmScreen(AlertSettings reminder) {
        NotificationReminderViewModel notificationReminderViewModel = ViewModelExtensions.viewModelProvider(this).get(NotificationReminderViewModel.class);
        notificationReminderViewModel.updateAlert(reminder);

        RegionPushSettingsScreen screen = RegionPushSettingsScreen.newInstance(ViewModelExtensions.identityHash(this));
        getViewModelScope().navigateTo(screen, Push.INSTANCE, 7);
    }

    private void postTripAlarmScreen(AlertSettings tripAlarm) {
        uiHandler.post(() -> showTripAlarmScreen(tripAlarm));
    }

    public void openNewsSettingsScreen() {
        NewsScreen screen = new NewsScreen();
        // Uses News.INSTANCE and 12 for navigation, where every push-related target uses
        // Push.INSTANCE and 7.
        getViewModelScope().navigateTo(screen, News.INSTANCE, 12);
    }

    public void scheduleTripAlarmScreen(AlertSettings tripAlarm) {
        runWhenAttached(() -> postTripAlarmScreen(tripAlarm));
    }

    public void scheduleSubscriptionDetails(PushAbo pushAbo) {
        runWhenAttached(() -> postOpenSubscriptionDetails(pushAbo));
    }

    private void postOpenSubscriptionDetails(PushAbo pushAbo) {
        uiHandler.post(() -> openSubscriptionDetails(pushAbo));
    }

    public final void scheduleSubscriptionComplete(PushAbo pushAbo) {
        runWhenAttached(() -> postPushSubscriptionComplete(pushAbo));
    }

    private void postPushSubscriptionComplete(PushAbo pushAbo) {
        uiHandler.post(() -> showPushSubscriptionComplete(pushAbo));
    }

    public void stopLoading() {
        // Called from setRefreshingState whenever the indicator is turned off.
        subscriptionViewModel.update(false);
    }

    /**
     * Collapses the push and reminder sections except the given group.
     *
     * @param shouldStayOpen the group which should stay open
     */
    public final void resetSectionsExcept(GroupItem<?> shouldStayOpen) {
        // Comparison is by reference; rssSection is never collapsed here, so expanding reminders
        // collapses the four push sections but leaves RSS as it is.
        if (singlePushSection != shouldStayOpen) {
            singlePushSection.collapseAll();
        }
        if (intervalPushSection != shouldStayOpen) {
            intervalPushSection.collapseAll();
        }
        if (regionPushSection != shouldStayOpen) {
            regionPushSection.collapseAll();
        }
        if (journeyPushSection != shouldStayOpen) {
            journeyPushSection.collapseAll();
        }
        if (reminderSection != shouldStayOpen) {
            reminderSection.collapseAll();
        }
    }

    public void updateSelectedItems(List<PushSubscriptionItem> newClickedItems) {
        // Every clicked item is redrawn; the last expanded item in list order becomes the view
        // model's selection, and if none is expanded the selection stays unchanged.
        for (PushSubscriptionItem item : newClickedItems) {
            subscriptionAdapter.notifyNodeChanged(item);

            if (item.isExpanded2()) {
                subscriptionViewModel.setPushItemAdapter(item);
            }
        }
    }

    /**
     * Tracks the add press before the inherited add opens the planner; editing opens
     * PushSubscribeScreen through scheduleSubscriptionComplete.
     */
    public class SinglePushListener extends PushSectionListener {

        @Override
        public void onAddClicked() {
            Webbug.trackEvent("pushcenter-tripalarm-add-pressed");

            super.onAddClicked();
        }

        @Override
        public void onEdit(PushEventSource item) {
            scheduleSubscriptionComplete(item.getAbo());
        }
    }

    /**
     * Editing opens PushIntervalScreen through scheduleNewsSubscriptionComplete.
     */
    public class IntervalPushListener extends PushSectionListener {

        @Override
        public void onAddClicked() {
            Webbug.trackEvent("pushcenter-commuteralarm-add-pressed");

            super.onAddClicked();
        }

        @Override
        public void onEdit(PushEventSource item) {
            scheduleNewsSubscriptionComplete(item.getAbo());
        }
        
    }

    /**
     * Only onEdit is overridden, so adding opens the planner without a tracking event.
     */
    public class JourneyPushListener extends PushSectionListener {

        @Override
        public void onEdit(PushEventSource item) {
            scheduleSubscriptionComplete(item.getAbo());
        }
        
    }

    /**
     * Editing opens ReminderSettingsScreen through scheduleReminderComplete.
     */
    public class RegionPushListener extends PushSectionListener {

        @Override
        public void onEdit(PushEventSource item) {
            scheduleReminderComplete(item.getAbo());
        }

    }
    
    /**
     * Implements the group interface directly: adding opens NewsScreen, deleting passes the item's
     * channel to the dialog, and edit, alternatives and messages do nothing.
     */
    public class RssListener implements GroupItem.GroupListener<RssChannelWithItems> {

        @Override
        public void onGroupExpanded(GroupItem<?> group) {
            resetSectionsExcept(group);
        }

        @Override
        public void onGroupCollapsed(GroupItem<?> group) {
            subscriptionViewModel.setPushItemAdapter(null);
        }

        @Override
        public void onAddClicked() {
            Webbug.trackEvent("pushcenter-newsalarm-add-pressed");
            openNewsSettingsScreen();
        }

        @Override
        public void onSelectionChanged(List<PushSubscriptionItem> clickedItems) {
            updateSelectedItems(clickedItems);
        }

        @Override
        public void onEdit(RssChannelWithItems item) {

        }

        @Override
        public void onDelete(RssChannelWithItems item) {
            postDeleteNewsDialog(getString(R.string.haf_text_push_delete_abo), item.getChannel());
        }

        @Override
        public void onDetails(RssChannelWithItems item) {
            NewsFeedScreen nfs = NewsFeedScreen.newInstanceForChannelId(item.getChannel().getId());
            // Shown with showView instead of navigateTo, with only the channel id handed to
            // NewsFeedScreen.
            getViewModelScope().showView(nfs, 7);
        }

        @Override
        public void onAlternatives(RssChannelWithItems item) {

        }

        @Override
        public void onMessages(RssChannelWithItems item) {

        }

    }
    
    /**
     * Adding tracks and opens the planner, editing opens RegionPushSettingsScreen, and details
     * load the reminder's connection.
     */
    public class ReminderListener implements GroupItem.GroupListener<AlertSettings> {

        @Override
        public void onGroupExpanded(GroupItem<?> group) {
            resetSectionsExcept(group);
        }

        @Override
        public void onGroupCollapsed(GroupItem<?> group) {
            subscriptionViewModel.setPushItemAdapter(null);
        }

        @Override
        public void onAddClicked() {
            Webbug.trackEvent("pushcenter-hoponoffalarm-add-pressed");
            openHopOnOffPlanner();
        }

        @Override
        public void onSelectionChanged(List<PushSubscriptionItem> clickedItems) {
            updateSelectedItems(clickedItems);
        }

        @Override
        public void onEdit(AlertSettings reminder) {
            scheduleTripAlarmScreen(reminder);
        }

        @Override
        public void onDelete(AlertSettings item) {
            postDeleteReminderDialog(requireContext().getString(R.string.haf_text_push_delete_reminder), item);
        }

        @Override
        public void onDetails(AlertSettings reminder) {
            // The dialog is shown before the tracker starts; its cancel goes to
            // ReloadOnCancelListener with the tracker, and ConnectionDetailsLoadListener dismisses
            // it on either outcome.
            ConnectionAboTracker tracker = new ConnectionAboTracker(requireContext(), reminder);

            showMessageDialogOnUi(requireContext(), getResources().getString(R.string.haf_push_load_connection), new ReloadOnCancelListener(tracker));

            tracker.start(new ConnectionDetailsLoadListener());
        }

        @Override
        public void onAlternatives(AlertSettings item) {

        }

        @Override
        public void onMessages(AlertSettings item) {

        }

    }

    /**
     * Shared by the four push sections, which differ mainly in onEdit; expanding one section
     * collapses the others, and collapsing clears the view model's selected item.
     */
    public abstract class PushSectionListener implements GroupItem.GroupListener<PushEventSource> {

        @Override
        public void onGroupExpanded(GroupItem<?> group) {
            resetSectionsExcept(group);
        }

        @Override
        public void onGroupCollapsed(GroupItem<?> group) {
            subscriptionViewModel.setPushItemAdapter(null);
        }

        @Override
        public void onAddClicked() {
            openHopOnOffPlanner();
        }

        @Override
        public void onSelectionChanged(List<PushSubscriptionItem> clickedItems) {
            updateSelectedItems(clickedItems);
        }

        @Override
        public void onDelete(PushEventSource item) {
            postDeleteSubscriptionDialog(requireActivity().getString(R.string.haf_text_push_delete_abo), item.getAbo());
        }

        @Override
        public void onDetails(PushEventSource item) {
            // Details and alternatives both wrap the item's abo in a fresh PushAboActions with a
            // null second argument.
            new PushAboActions(item.getAbo(), null).openAbo(requireActivity(), getViewModelScope());
        }

        @Override
        public void onAlternatives(PushEventSource item) {
            PushAboActions actions = new PushAboActions(item.getAbo(), null);
            // The request parameters load asynchronously, and showAboOverview only starts once
            // they arrive.
            actions.loadRequestParams(requireContext(), requestParams -> showAboOverview(actions, requestParams));
        }

        private void showAboOverview(PushAboActions actions, ConnectionRequest request) {
            // The loaded request is not passed on; showOverview is called with the activity and
            // view-model scope only.
            actions.showOverview(PushSubscriptionListScreen.this.requireActivity(), getViewModelScope());
        }
        
        @Override
        public void onMessages(PushEventSource item) {
            // Opens PushMessageListScreen for the abo through the deferred schedule path.
            scheduleSubscriptionDetails(item.getAbo());
        }
    }

    /**
     * Used for the pause switch: onStart shows the loading dialog with itself as cancel listener,
     * so cancelling calls cancelPauseJob, and an error both dismisses the dialog and shows the
     * message.
     */
    public class ConnectionLoadCancelListener implements RequestListener, DialogInterface.OnCancelListener {

        @Override
        public void onSuccess2() {
            dismissDialogOnUi();
        }

        @Override
        public void onError(CharSequence message) {
            dismissDialogOnUi();
            showToast(message);
        }

        @Override
        public void onCancel(final DialogInterface dialog) {
            subscriptionViewModel.cancelPauseJob();
            dismissDialogOnUi();
        }

        @Override
        public void onStart() {
            showLoadingDialogOnUi(this);
        }
    }

    /**
     * Same dialog handling as ConnectionLoadCancelListener, but used for deletion, so cancelling
     * calls cancelSync instead.
     */
    public class ConnectionLoadListener implements RequestListener, DialogInterface.OnCancelListener {

        @Override
        public void onSuccess2() {
            dismissDialogOnUi();
        }

        @Override
        public void onError(CharSequence message) {
            dismissDialogOnUi();
            showToast(message);
        }

        @Override
        public void onCancel(final DialogInterface dialog) {
            subscriptionViewModel.cancelSync();
            dismissDialogOnUi();
        }

        @Override
        public void onStart() {
            showLoadingDialogOnUi(this);
        }
    }

    /**
     * Failure dismisses the message dialog and shows a fixed toast; success dismisses it and opens
     * ConnectionDetailsScreen with the loaded connection and its request.
     */
    public class ConnectionDetailsLoadListener implements ConnectionAboTracker.AboListener {

        @Override
        public void onLoadFailed() {
            dismissDialogOnUi();

            showToast(getResources().getString(R.string.haf_push_load_failed));
        }

        @Override
        public void onConnectionLoaded(Connection connection, ConnectionRequest request) {
            dismissDialogOnUi();

            ConnectionDetailsScreen screen = new ConnectionDetailsScreen.ConnectionDetailsBuilder(requireActivity(), connection).withRequestParams(request).build();

            getViewModelScope().navigateTo(screen, Push.INSTANCE, 7);
        }

    }
    
}
