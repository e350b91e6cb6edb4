/*
 * Backs a notification subscription screen with six SubscriptionGroups: connection, interval,
 * region and journey push abos, reminders, and subscribed news channels. Each group is built from
 * a data-mapper factory and a click listener, both inner classes that reach the outer context and
 * uiHelper. The load methods fill the groups from PushRepository, ConnectionAlertManager and
 * RssStore. The bindable getters then decide from TalnolorConfig and entry counts which groups are
 * shown. Slow work such as pausing, reloading a connection or marking events read runs on new
 * threads. A receiver registered between startListenForUpdates and stopListenForUpdates triggers a
 * full reload or a single-item refresh on local broadcasts.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.widget.CompoundButton;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushAbo;
import de.talnolor.data.PushEvent;
import de.talnolor.data.RegionPushAbo;
import de.talnolor.data.push.ConnectionAboWithEvents;
import de.talnolor.data.push.IntervalAboWithEvents;
import de.talnolor.data.push.JourneyAboWithEvents;
import de.talnolor.data.push.PushEventSource;
import de.talnolor.data.push.PushRepository;
import de.talnolor.data.push.RegionAboWithEvents;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssStore;
import de.talnolor.notification.data.AlertSettings;
import de.talnolor.notification.manager.ConnectionAlertManager;
import de.talnolor.notification.net.ConnectionAboTracker;
import de.talnolor.notification.net.PushPauseManager;
import de.talnolor.notification.net.PushSync;
import de.talnolor.notification.net.RequestListener;
import de.talnolor.style.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.notification.adapter.PushChannelRepository;
import de.talnolor.ui.notification.viewmodel.datamapper.DataMapperFactory;
import de.talnolor.ui.notification.viewmodel.datamapper.PushAboDataMapper;
import de.talnolor.ui.notification.viewmodel.datamapper.ReminderDataMapper;
import de.talnolor.ui.notification.viewmodel.datamapper.RssChannelDataMapper;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubscriptionList extends BaseObservable {

    /**
     * Used to build repositories, mappers and tracker objects, to resolve strings and to reach
     * LocalBroadcastManager.
     */
    Context context;

    /**
     * Every dialog, toast and navigation in this class goes through this callback. Data and state
     * changes stay in the view model.
     */
    UIHelper uiHelper;

    /**
     * Holds the stored flag that isAlarmPaused and getAlarmStateText report and that PauseCallback
     * writes after a successful toggle. It also deletes reminders.
     */
    PushChannelRepository storageConnector;

    /**
     * Holds ConnectionAboWithEvents entries, sorted here by loadPushAbos.
     */
    private SubscriptionGroup<PushEventSource> singlePushGroup;

    private SubscriptionGroup<PushEventSource> intervalPushGroup;

    private SubscriptionGroup<PushEventSource> regionPushGroup;

    private SubscriptionGroup<PushEventSource> journeyPushGroup;

    private SubscriptionGroup<AlertSettings> reminderGroup;

    /**
     * Package-visible, unlike the other groups, so code outside this class in the package can
     * reach it.
     */
    SubscriptionGroup<RssChannel> rssPushGroup;

    /**
     * Guard set by update so overlapping refresh threads are not started. It is not cleared
     * anywhere in this class.
     */
    boolean updating;

    /**
     * Each group gets its own listener instance. The four push groups share the same factory type
     * and differ only in their listener, which picks the edit screen and tracking event.
     */
    public SubscriptionList(Context context, UIHelper uiHelper) {
        this.context = context;
        this.uiHelper = uiHelper;
        storageConnector = new PushChannelRepository(context);
        singlePushGroup = new SubscriptionGroup<>(context, new PushAboDataMapperFactory(), new SinglePushGroupClickListener());
        intervalPushGroup = new SubscriptionGroup<>(context, new PushAboDataMapperFactory(), new IntervalPushGroupClickListener());
        regionPushGroup = new SubscriptionGroup<>(context, new PushAboDataMapperFactory(), new RegionPushGroupClickListener());
        journeyPushGroup = new SubscriptionGroup<>(context, new PushAboDataMapperFactory(), new JourneyPushGroupClickListener());
        reminderGroup = new SubscriptionGroup<>(context, new ReminderDataMapperFactory(), new ReminderGroupClickListener());
        rssPushGroup = new SubscriptionGroup<>(context, new RssPushDataMapperFactory(), new RssGroupClickListener());
    }

    public SubscriptionGroup getSinglePushGroup() {
        return singlePushGroup;
    }

    public SubscriptionGroup getIntervalPushGroup() {
        return intervalPushGroup;
    }

    public SubscriptionGroup getRegionPushGroup() {
        return regionPushGroup;
    }

    public SubscriptionGroup getJourneyPushGroup() {
        return journeyPushGroup;
    }

    public SubscriptionGroup getReminderGroup() {
        return reminderGroup;
    }

    public SubscriptionGroup getRssPushGroup() {
        return rssPushGroup;
    }

    /**
     * A single colour resource, returned as a fresh array on each call.
     */
    public int[] getColorSchemeResources() {
        return new int[]{ R.color.haf_accent };
    }

    public boolean isSwipeRefreshEnabled() {
        TalnolorConfig config = TalnolorConfig.getInstance();
        // Both the push check and the swipe setting must hold. If either is false, pull-to-refresh
        // is off.
        return config.isPushEnabled(Integer.MAX_VALUE) && (config.swipeToRefreshEnabled());
    }

    public void update(boolean withLoadingAnimation) {
        // A second call while a refresh is still flagged returns at once. It neither restarts the
        // work nor turns on the animation.
        if (updating) return;

        updating = true;
        if (withLoadingAnimation) {
            // The spinner is shown only when the caller asks for it. Broadcast-driven and
            // post-delete reloads pass false so the list refreshes silently.
            uiHelper.setRefreshing(true);
        }
        // The runnable gets this instance so the loading can run off the calling thread.
        new Thread(new UpdateRunnable(this)).start();
    }

    /**
     * Must run off the main thread because it calls getPushAboById. Fresh lists are built on every
     * call, so each push group's data is replaced as a whole rather than merged.
     */
    final void loadPushAbos() {
        List<PushEventSource> single = new ArrayList<>(), interval = new ArrayList<>(), region = new ArrayList<>(), journey = new ArrayList<>();
        for (String id : PushRepository.getInstance().getChannelIds()) {
            PushEventSource source = getPushAboById(id);
            // A null source, for an id whose abo is missing or of an unknown type, fails every
            // instanceof check and is dropped. An id listed by getChannelIds with no stored abo
            // therefore shows nowhere.
            if (source instanceof ConnectionAboWithEvents) single.add(source);
            else if (source instanceof IntervalAboWithEvents) interval.add(source);
            else if (source instanceof RegionAboWithEvents) region.add(source);
            else if (source instanceof JourneyAboWithEvents) journey.add(source);
        }
        singlePushGroup.setData(single);
        intervalPushGroup.setData(interval);
        regionPushGroup.setData(region);
        journeyPushGroup.setData(journey);
    }

    /**
     * The stored abo of that id with its events, or null. Reads the push database: not on the main thread.
     */
    static PushEventSource getPushAboById(String id) {
        PushAbo abo = PushRepository.getInstance().getAbo(id);
        // Events are read only when an abo exists, so an unknown id costs one lookup and yields
        // null without a second query.
        List<PushEvent> events = abo == null ? null : PushRepository.getInstance().getEvents(id);
        // Each abo type is wrapped with its events in the matching class. These wrapper classes
        // are what loadPushAbos and handleUpdate use to choose a group.
        if (abo instanceof ConnectionPushAbo) return new ConnectionAboWithEvents((ConnectionPushAbo) abo, events);
        if (abo instanceof IntervalPushAbo) return new IntervalAboWithEvents((IntervalPushAbo) abo, events);
        if (abo instanceof RegionPushAbo) return new RegionAboWithEvents((RegionPushAbo) abo, events);
        if (abo instanceof JourneyPushAbo) return new JourneyAboWithEvents((JourneyPushAbo) abo, events);
        return null;
    }

    final void loadReminders() {
        // Replaces the reminder group with every alert the manager reports, with no filtering.
        reminderGroup.setData(ConnectionAlertManager.getInstance(context).getAllAlerts());
    }

    /**
     * The news channels with a push id, that is the subscribed ones.
     */
    final void loadRssChannels() {
        List<RssChannel> channelList = new RssStore(context).loadAll();
        // Removing through the iterator avoids a ConcurrentModificationException while filtering
        // in place. For example, push ids "a", "" and null leave only the "a" channel, since
        // TextUtils.isEmpty is true for both null and "".
        for (Iterator<RssChannel> iterator = channelList.iterator(); iterator.hasNext(); ) {
            if (android.text.TextUtils.isEmpty(iterator.next().getPushId())) {
                iterator.remove();
            }
        }
        rssPushGroup.setData(channelList);
    }

    /**
     * Each number is a data-binding property id. notifyPropertyChanged makes views bound to that
     * id re-read their getter. This is the widest set sent in the class; deleteReminder and
     * DeleteAboCallback.onError send subsets.
     */
    final void refreshBindings() {
        notifyPropertyChanged(80);
        notifyPropertyChanged(84);
        notifyPropertyChanged(7);
        notifyPropertyChanged(38);
        notifyPropertyChanged(29);
        notifyPropertyChanged(62);
        notifyPropertyChanged(10);
    }

    public boolean isHideGlobalPause() {
        // Not @Bindable, so it is read once at bind time and not refreshed by
        // notifyPropertyChanged.
        return TalnolorConfig.getInstance().isHideGlobalPushPause();
    }

    @Bindable
    public boolean isHideHint() {
        // True as soon as any one group is available. Only when all six getters return false is
        // the hint left visible.
        return isSinglePushAvailable() || isIntervalPushAvailable() || isJourneyPushAvailable() || isRegionPushAvailable() || isRemindersAvailable() || isRssPushAvailable();
    }

    @Bindable
    public boolean isSinglePushAvailable() {
        // Three conditions must all hold: trip search calls allowed, push enabled for value 1, and
        // either empty groups allowed or at least one entry. For example, with push on, show-empty
        // off and zero subscriptions, the result is false.
        return !TalnolorConfig.getInstance().preventTripsearchCall() && TalnolorConfig.getInstance().isPushEnabled(1) && (TalnolorConfig.getInstance().isShowEmptyPushGroupsEnabled() || singlePushGroup.getSubscriptionCount() > 0);
    }

    @Bindable
    public boolean isIntervalPushAvailable() {
        // Follows the same pattern as the connection group, but uses the interval availability
        // flag instead of an isPushEnabled value.
        return !TalnolorConfig.getInstance().preventTripsearchCall() && TalnolorConfig.getInstance().isIntervallPushAvailable() && (TalnolorConfig.getInstance().isShowEmptyPushGroupsEnabled() || intervalPushGroup.getSubscriptionCount() > 0);
    }

    @Bindable
    public boolean isJourneyPushAvailable() {
        TalnolorConfig config = TalnolorConfig.getInstance();
        // Gated by the HCI push flag rather than by preventTripsearchCall. It then applies the
        // same show-empty-or-non-empty rule.
        return config.isHCIPushEnabled() && config.isPushEnabled(4) && (config.isShowEmptyPushGroupsEnabled() || journeyPushGroup.getSubscriptionCount() > 0);
    }

    @Bindable
    public boolean isRemindersAvailable() {
        // Counts come from the reminder group, so loadReminders must have run for a non-empty list
        // to make the group visible.
        return !TalnolorConfig.getInstance().preventTripsearchCall() && TalnolorConfig.getInstance().isRemindersEnabled() && (TalnolorConfig.getInstance().isShowEmptyPushGroupsEnabled() || reminderGroup.getSubscriptionCount() > 0);
    }

    @Bindable
    public boolean isRegionPushAvailable() {
        TalnolorConfig config = TalnolorConfig.getInstance();
        // Same structure as the journey check, but with value 8 and the region group's count.
        return config.isHCIPushEnabled() && config.isPushEnabled(8) && (config.isShowEmptyPushGroupsEnabled() || regionPushGroup.getSubscriptionCount() > 0);
    }

    @Bindable
    public boolean isRssPushAvailable() {
        // Only the push value and the count rule apply. No trip search or HCI flag is checked.
        return TalnolorConfig.getInstance().isPushEnabled(16) && (TalnolorConfig.getInstance().isShowEmptyPushGroupsEnabled() || rssPushGroup.getSubscriptionCount() > 0);
    }

    @Bindable
    public int getAlarmStateText() {
        // Returns a string resource id, not text. The choice follows the same stored flag that
        // isAlarmPaused returns.
        if (storageConnector.isPushEnabled()) {
            return de.talnolor.common.R.string.haf_push_pause_alarms_pause;
        }
        return de.talnolor.common.R.string.haf_push_pause_alarms_active;
    }

    @Bindable
    public boolean isAlarmPaused() {
        return storageConnector.isPushEnabled();
    }

    /**
     * The target state is the inverse of the stored flag. The callback shows the wait dialog on
     * the calling thread before the worker starts, and the flag is written only in onSuccess2. A
     * failed or interrupted call therefore leaves the stored state as it was.
     */
    final void togglePause() {
        boolean paused = !storageConnector.isPushEnabled();
        PauseCallback callback = new PauseCallback(paused);
        callback.onStart();
        new Thread(() -> {
            try {
                // runBlocking runs the suspending pauseAll to completion on this worker thread, so
                // the result is available synchronously here.
                PushPauseManager.PauseResult result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> new PushPauseManager(context).pauseAll(paused, continuation));
                if (result instanceof PushPauseManager.PauseResult.Failure) {
                    // The failure carries a message object that needs a context to resolve to
                    // text.
                    callback.onError(((PushPauseManager.PauseResult.Failure) result).getMessage().get(context));
                } else {
                    callback.onSuccess2();
                }
            } catch (InterruptedException e) {
                // Re-sets the interrupt flag that runBlocking cleared by throwing, then lets the
                // thread end.
                Thread.currentThread().interrupt();
            }
        }).start();
    }

    public CompoundButton.OnCheckedChangeListener getPauseSwitchListener() {
        // Creates a new listener on each call, bound to this instance.
        return new PauseSwitchListener(this);
    }

    private SubscriptionUpdateReceiver updateReceiver;

    public void startListenForUpdates() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // Kept in a field so stopListenForUpdates can unregister this exact instance.
        updateReceiver = new SubscriptionUpdateReceiver();
        IntentFilter updateFilter = new IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI");
        // The filter matches either the UI update action or the RSS sync result action, and both
        // go to the same receiver.
        updateFilter.addAction("rsssyncservice_result_available");
        localBroadcastManager.registerReceiver(updateReceiver, updateFilter);
    }

    public void stopListenForUpdates() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.unregisterReceiver(updateReceiver);
        // Clearing the reference means a later startListenForUpdates registers a fresh receiver.
        updateReceiver = null;
    }

    public void deletePushAbo(String aboId) {
        // The callback shows the wait dialog when the request starts and reloads all groups
        // without animation on success.
        new PushSync(context).deleteSubscription(aboId, new DeleteAboCallback());
    }

    /**
     * Marks the abo's events read off the main thread, then tells the lists to update.
     */
    private void resetNewEventCountForPushAbo(PushAbo abo) {
        new Thread(() -> {
            // Runs on its own thread because it writes to the push database.
            PushRepository.getInstance().markEventsAsRead(abo.getId());
            // The broadcast has no "sid" extra. A registered SubscriptionUpdateReceiver therefore
            // does a full update rather than a single-item refresh.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
        }).start();
    }

    public void showConnection(String title, final PushAbo pushAbo) {
        // Interval and journey abos are marked read at once and opened directly. A connection abo
        // must first be reloaded, so its marking waits until RestoreCallback reports success. Any
        // other abo type, region included, does nothing here.
        if (pushAbo instanceof IntervalPushAbo) {
            resetNewEventCountForPushAbo(pushAbo);
            uiHelper.showConnectionOverview(pushAbo, ((IntervalPushAbo) pushAbo).getReqParams());
        } else if (pushAbo instanceof ConnectionPushAbo) {
            // The same tracker goes to the cancel listener and the worker thread, so cancelling
            // the dialog cancels the running load.
            ConnectionAboTracker restorer = new ConnectionAboTracker(context, (ConnectionPushAbo) pushAbo);
            uiHelper.showWaitDialog(context.getString(de.talnolor.common.R.string.haf_push_load_connection), new ReloaderCancelListener(restorer));
            new Thread(() -> restorer.start(new RestoreCallback(pushAbo))).start();
        } else if (pushAbo instanceof JourneyPushAbo) {
            resetNewEventCountForPushAbo(pushAbo);
            uiHelper.showJourney(pushAbo);
        }
    }

    /**
     * Compares by reference, so only the exact group that expanded keeps its open entries.
     */
    private void collapseOtherGroups(SubscriptionGroup not_this) {
        if (singlePushGroup != not_this) {
            singlePushGroup.collapseAllEntries();
        }
        if (intervalPushGroup != not_this) {
            intervalPushGroup.collapseAllEntries();
        }
        if (regionPushGroup != not_this) {
            regionPushGroup.collapseAllEntries();
        }
        if (journeyPushGroup != not_this) {
            journeyPushGroup.collapseAllEntries();
        }
        if (reminderGroup != not_this) {
            reminderGroup.collapseAllEntries();
        }
    }

    /**
     * Deletes synchronously on the calling thread and reloads the reminder list. It then notifies
     * only two ids rather than the full set in refreshBindings.
     */
    public void deleteReminder(AlertSettings reminder) {
        storageConnector.deleteNotification(reminder);
        loadReminders();
        notifyPropertyChanged(62);
        notifyPropertyChanged(80);
    }

    private void loadRssChannel(String channelId) {
        // Passes this instance and the channel id to the runnable on a new thread.
        new Thread(new LoadRssChannelRunnable(this, channelId)).start();
    }

    /**
     * Creates one PushAboDataMapper per entry, using the outer class's context.
     */
    class PushAboDataMapperFactory extends DataMapperFactory<PushEventSource> {

        private PushAboDataMapperFactory() {
        }

        @Override
        public SubscriptionEntry.DataMapper<PushEventSource> createInstance(PushEventSource abo) {
            return new PushAboDataMapper(context, abo);
        }
    }

    /**
     * Same role as the push factory, for reminder entries.
     */
    class ReminderDataMapperFactory extends DataMapperFactory<AlertSettings> {

        private ReminderDataMapperFactory() {
        }

        @Override
        public SubscriptionEntry.DataMapper<AlertSettings> createInstance(AlertSettings connectionAlert) {
            return new ReminderDataMapper(context, connectionAlert);
        }
    }

    /**
     * Same role again, for news channel entries.
     */
    class RssPushDataMapperFactory extends DataMapperFactory<RssChannel> {
        private RssPushDataMapperFactory() {
        }

        @Override
        public SubscriptionEntry.DataMapper<RssChannel> createInstance(RssChannel channel) {
            return new RssChannelDataMapper(context, channel);
        }
    }

    class SubscriptionUpdateReceiver extends BroadcastReceiver {
        private SubscriptionUpdateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A "sid" extra narrows the refresh to one subscription. Without it, every group is
            // reloaded.
            String sid = intent.getStringExtra("sid");
            if (sid == null) {
                // Passes false so a background update does not show the refresh spinner.
                update(false);
            } else {
                // A new thread is needed because getPushAboById reads the push database.
                new Thread(() -> handleUpdate(sid)).start();
            }
        }

        /**
         * A push abo id updates just that item in its matching group. Otherwise the id is checked
         * against subscribed news channels. An id matching neither is ignored.
         */
        private void handleUpdate(String sid) {
            PushEventSource pushAbo = getPushAboById(sid);
            if (pushAbo != null) {
                if (pushAbo instanceof ConnectionAboWithEvents) {
                    singlePushGroup.updateItem(pushAbo);
                } else if (pushAbo instanceof IntervalAboWithEvents) {
                    intervalPushGroup.updateItem(pushAbo);
                } else if (pushAbo instanceof RegionAboWithEvents) {
                    regionPushGroup.updateItem(pushAbo);
                } else if (pushAbo instanceof JourneyAboWithEvents) {
                    journeyPushGroup.updateItem(pushAbo);
                }
            } else {
                if (RssStore.hasSubscribedChannel(context, sid)) {
                    loadRssChannel(sid);
                }
            }
        }
    }

    /**
     * The abo is nullable because reminder reloads pass null. In that case no push events are
     * marked read after loading.
     */
    class RestoreCallback implements ConnectionAboTracker.AboListener {
        private PushAbo aboClicked;

        RestoreCallback(@Nullable PushAbo aboClicked) {
            this.aboClicked = aboClicked;
        }

        @Override
        public void onConnectionLoaded(Connection fullConnection, ConnectionRequest reqParams) {
            if (aboClicked != null) {
                resetNewEventCountForPushAbo(aboClicked);
            }
            uiHelper.closeWaitDialog();
            uiHelper.showConnectionDetails(fullConnection, reqParams);
        }

        @Override
        public void onLoadFailed() {
            uiHelper.closeWaitDialog();
            uiHelper.showToast(context.getResources().getString(de.talnolor.common.R.string.haf_push_load_failed));
        }
    }

    /**
     * Wired to the wait dialog so that dismissing it stops the tracker's load.
     */
    class ReloaderCancelListener implements DialogInterface.OnCancelListener {

        private final ConnectionAboTracker reloader;

        ReloaderCancelListener(ConnectionAboTracker reloader) {
            this.reloader = reloader;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            reloader.cancel();
        }
    }

    /**
     * Passed to the wait dialog as its cancel listener. Cancelling closes the dialog.
     */
    class DeleteAboCallback implements DialogInterface.OnCancelListener, RequestListener {

        /**
         * Each delete request gets its own instance, which also serves as the dialog's cancel
         * listener.
         */
        DeleteAboCallback() {
        }

        @Override
        public void onStart() {
            uiHelper.showWaitDialog(this);
        }

        /**
         * Closes the dialog and shows the error text. It then notifies five property ids so views
         * bound to them re-read their state after the failed delete.
         */
        @Override
        public void onError(CharSequence exception) {
            uiHelper.closeWaitDialog();
            uiHelper.showToast(exception.toString());
            notifyPropertyChanged(84);
            notifyPropertyChanged(7);
            notifyPropertyChanged(38);
            notifyPropertyChanged(29);
            notifyPropertyChanged(80);
        }

        /**
         * Reloads all groups without animation. If a refresh is already flagged, update returns
         * without starting another.
         */
        @Override
        public void onSuccess2() {
            uiHelper.closeWaitDialog();
            update(false);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            uiHelper.closeWaitDialog();
        }
    }

    /**
     * Carries the target pause state from togglePause. onSuccess2 applies it only after the server
     * call succeeds.
     */
    class PauseCallback implements DialogInterface.OnCancelListener, RequestListener {

        private final boolean paused;

        private PauseCallback(boolean paused) {
            this.paused = paused;
        }

        @Override
        public void onStart() {
            uiHelper.showWaitDialog(this);
        }

        @Override
        public void onError(CharSequence exception) {
            // On failure the stored flag is left unchanged. The same two ids as on success are
            // notified, so bound views re-read the unchanged state.
            uiHelper.closeWaitDialog();
            uiHelper.showToast(exception.toString());
            notifyPropertyChanged(81);
            notifyPropertyChanged(23);
        }

        @Override
        public void onSuccess2() {
            uiHelper.closeWaitDialog();
            // Written after the dialog closes. The property notifications below then make bound
            // views pick up the new value.
            storageConnector.setPushEnabled(paused);
            notifyPropertyChanged(81);
            notifyPropertyChanged(23);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            uiHelper.closeWaitDialog();
        }
    }

    /**
     * Shared by the four push abo groups. The handlers cast Data to PushEventSource, so this
     * listener may only be attached to groups of subscriptions.
     */
    abstract class PushAboGroupClickListener<Data> implements SubscriptionGroup.GroupClickListener<Data> {
        private PushAboGroupClickListener() {
        }

        @Override
        public void onAddClick() {
            // Opens the connection request screen. The single and interval listeners add a
            // tracking event before calling this.
            uiHelper.showConnectionRequest();
        }

        @Override
        public void onEntryExpanded(SubscriptionGroup group) {
            // Keeps at most one group with expanded entries among those that collapseOtherGroups
            // covers.
            collapseOtherGroups(group);
        }

        public void showMessages(PushAbo abo) {
            uiHelper.showPushMessages(abo.getId());
        }

        public void showDetails(PushAbo abo) {
            // Passes no title. showConnection then decides from the abo's type whether anything
            // opens.
            showConnection(null, abo);
        }

        public void showAlternatives(PushAbo pushAbo) {
            // PushAboActions loads the abo's request parameters. AlternativeRequestCallback
            // receives them together with this view model.
            new PushAboActions(pushAbo, null).loadRequestParams(context, new AlternativeRequestCallback(SubscriptionList.this));
        }

        @Override
        public void onAlternativesClick(Data data) {
            showAlternatives(((PushEventSource) data).getAbo());
        }

        public void confirmDelete(PushAbo abo) {
            uiHelper.showDeleteDialog(context.getString(de.talnolor.common.R.string.haf_text_push_delete_abo), abo);
        }

        @Override
        public void onDeleteClick(Data data) {
            confirmDelete(((PushEventSource) data).getAbo());
        }

        @Override
        public void onDetailsClick(Data data) {
            showDetails(((PushEventSource) data).getAbo());
        }

        @Override
        public void onMessagesClick(Data data) {
            showMessages(((PushEventSource) data).getAbo());
        }
    }

    /**
     * Adds the edit screen for single connection abos and a tracking event before the shared add
     * action.
     */
    class SinglePushGroupClickListener extends PushAboGroupClickListener<PushEventSource> {
        private SinglePushGroupClickListener() {
            super();
        }

        public void showEdit(PushAbo abo) {
            uiHelper.showEditSinglePushAbo(abo);
        }

        @Override
        public void onEditClick(PushEventSource pushAbo) {
            showEdit(pushAbo.getAbo());
        }

        @Override
        public void onAddClick() {
            Webbug.trackEvent("pushcenter-tripalarm-add-pressed");
            super.onAddClick();
        }
    }

    /**
     * Same pattern as the single listener, with the interval edit screen and its own tracking
     * event.
     */
    class IntervalPushGroupClickListener extends PushAboGroupClickListener<PushEventSource> {
        private IntervalPushGroupClickListener() {
            super();
        }

        public void showEdit(PushAbo abo) {
            uiHelper.showEditIntervalPushAbo(abo);
        }

        @Override
        public void onEditClick(PushEventSource pushAbo) {
            showEdit(pushAbo.getAbo());
        }

        @Override
        public void onAddClick() {
            Webbug.trackEvent("pushcenter-commuteralarm-add-pressed");
            super.onAddClick();
        }
    }

    /**
     * Overrides only the edit action. Adding uses the inherited handler, so no tracking event is
     * sent for this group.
     */
    class RegionPushGroupClickListener extends PushAboGroupClickListener<PushEventSource> {
        private RegionPushGroupClickListener() {
            super();
        }

        public void showEdit(PushAbo abo) {
            uiHelper.showEditRegionPushAbo(abo);
        }

        @Override
        public void onEditClick(PushEventSource pushAbo) {
            showEdit(pushAbo.getAbo());
        }
    }

    /**
     * Like the region listener, this overrides only the edit action and sends no tracking event on
     * add.
     */
    class JourneyPushGroupClickListener extends PushAboGroupClickListener<PushEventSource> {
        private JourneyPushGroupClickListener() {
            super();
        }

        public void showEdit(PushAbo abo) {
            uiHelper.showEditJourneyPushAbo(abo);
        }

        @Override
        public void onEditClick(PushEventSource pushAbo) {
            showEdit(pushAbo.getAbo());
        }
    }

    /**
     * Messages and alternatives are no-ops for reminders. Details reload the reminder's connection
     * through the tracker, the same way connection abos are reloaded in showConnection.
     */
    class ReminderGroupClickListener implements SubscriptionGroup.GroupClickListener<AlertSettings> {
        private ReminderGroupClickListener() {
        }

        public void showMessages(AlertSettings reminder) {
        }

        public void showDetails(AlertSettings reminder) {
            ConnectionAboTracker restorer = new ConnectionAboTracker(context, reminder);
            uiHelper.showWaitDialog(context.getResources().getString(de.talnolor.common.R.string.haf_push_load_connection), new ReloaderCancelListener(restorer));
            // RestoreCallback gets null, so a successful load opens the details without marking
            // any push events read.
            new Thread(() -> restorer.start(new RestoreCallback(null))).start();
        }

        public void showEdit(AlertSettings reminder) {
            uiHelper.showEditReminder(reminder);
        }

        public void showAlternatives(AlertSettings reminder) {
        }

        public void confirmDelete(AlertSettings reminder) {
            uiHelper.showDeleteDialog(context.getString(de.talnolor.common.R.string.haf_text_push_delete_reminder), reminder);
        }

        @Override
        public void onMessagesClick(AlertSettings connectionAlert) {
            showMessages(connectionAlert);
        }

        @Override
        public void onAddClick() {
            // Reminders are added through the same connection request screen as push abos, with
            // their own tracking event.
            Webbug.trackEvent("pushcenter-hoponoffalarm-add-pressed");
            uiHelper.showConnectionRequest();
        }

        @Override
        public void onEntryExpanded(SubscriptionGroup group) {
            collapseOtherGroups(group);
        }

        @Override
        public void onAlternativesClick(AlertSettings connectionAlert) {
            showAlternatives(connectionAlert);
        }

        @Override
        public void onEditClick(AlertSettings connectionAlert) {
            showEdit(connectionAlert);
        }

        @Override
        public void onDeleteClick(AlertSettings connectionAlert) {
            confirmDelete(connectionAlert);
        }

        @Override
        public void onDetailsClick(AlertSettings connectionAlert) {
            showDetails(connectionAlert);
        }
    }

    /**
     * Adding opens the news overview instead of the connection request. Edit, messages and
     * alternatives are no-ops for news channels.
     */
    class RssGroupClickListener implements SubscriptionGroup.GroupClickListener<RssChannel> {
        private RssGroupClickListener() {
        }

        public void showDetails(RssChannel channel) {
            uiHelper.showNewsDetails(channel);
        }

        public void confirmDelete(RssChannel channel) {
            // Reuses the abo deletion text, through the RssChannel overload of showDeleteDialog.
            uiHelper.showDeleteDialog(context.getString(de.talnolor.common.R.string.haf_text_push_delete_abo), channel);
        }

        public void showMessages(RssChannel channel) {
        }

        public void showAlternatives(RssChannel channel) {
        }

        public void showEdit(RssChannel channel) {
        }

        @Override
        public void onMessagesClick(RssChannel channel) {
            showMessages(channel);
        }

        @Override
        public void onAddClick() {
            Webbug.trackEvent("pushcenter-newsalarm-add-pressed");
            uiHelper.showNewsOverview();
        }

        @Override
        public void onEntryExpanded(SubscriptionGroup group) {
            collapseOtherGroups(group);
        }

        @Override
        public void onAlternativesClick(RssChannel channel) {
            showAlternatives(channel);
        }

        @Override
        public void onEditClick(RssChannel channel) {
            showEdit(channel);
        }

        @Override
        public void onDeleteClick(RssChannel channel) {
            confirmDelete(channel);
        }

        @Override
        public void onDetailsClick(RssChannel channel) {
            showDetails(channel);
        }
    }

    /**
     * Implemented by the hosting screen. The overloads of showWaitDialog and showDeleteDialog let
     * callers pass a message or the kind of item to delete.
     */
    public interface UIHelper {

        void setRefreshing(boolean refreshing);

        void showWaitDialog(DialogInterface.OnCancelListener listener);

        void showWaitDialog(String message, DialogInterface.OnCancelListener listener);

        void closeWaitDialog();

        void showPushMessages(String abo);

        void showToast(String message);

        void showJourney(PushAbo abo);

        void showConnectionDetails(Connection fullConnection, ConnectionRequest reqParams);

        void showEditJourneyPushAbo(PushAbo pushAbo);

        void showEditSinglePushAbo(PushAbo pushAbo);

        void showEditIntervalPushAbo(PushAbo pushAbo);

        void showEditRegionPushAbo(PushAbo abo);

        void showEditReminder(AlertSettings reminder);

        void showConnectionOverview(PushAbo pushAbo, ConnectionRequest params);

        void showConnectionRequest();

        void showDeleteDialog(String text, PushAbo abo);

        void showDeleteDialog(String text, AlertSettings reminder);

        void showDeleteDialog(String text, RssChannel rssChannel);

        void showNewsOverview();

        void showNewsDetails(RssChannel channel);
    }
}
