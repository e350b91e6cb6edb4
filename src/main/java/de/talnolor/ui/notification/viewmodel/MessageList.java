/*
 * Backs the screen for a single push abo. update loads the abo and its events, fills the header
 * fields (route, extra info, status, option and flag text) and replaces the adapter's entries with
 * the sorted messages; if the abo is gone, it asks the screen to close. After
 * startListenForUpdates, broadcasts carrying this pushId add only events not yet shown and refresh
 * the status. Every repository read goes through runOffMainThread, which runs the call on a new
 * thread and blocks until it returns. A click on a message and the details button both end in
 * onDetailsClick, which reloads the abo each time.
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
import android.text.TextUtils;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.PushAbo;
import de.talnolor.data.PushEvent;
import de.talnolor.data.push.PushRepository;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.notification.net.ConnectionAboTracker;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.notification.adapter.MessageAdapter;
import de.talnolor.ui.notification.screen.PushScreenUtils;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;
import de.talnolor.utils.PushUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class MessageList extends BaseObservable
{
    private final MessageAdapter messageAdapter;
    /**
     * Ids of the events currently in the adapter. update rebuilds this set, and addNewEntries uses
     * it to skip duplicates.
     */
    private final Set<Integer> shownEvents = new HashSet<>();
    private UpdateReceiver updateReceiver;
    private Context context;
    /**
     * The abo this list shows; broadcasts for any other id are ignored.
     */
    private String pushId;

    private int imageResource;
    private String departure;
    private String arrival;
    private String subText;
    private String statusText;
    private CharSequence optionDescription;
    private int optionDescriptionVisibility;

    UIHelper uiHelper;
    private CharSequence flagDescription;

    public MessageList(Context context, String pushId, UIHelper uiHelper)
    {
        this.context = context;
        this.pushId = pushId;
        this.uiHelper = uiHelper;

        this.messageAdapter = new MessageAdapter(context);
    }

    public void update()
    {
        // Blocks until the worker thread has read the abo.
        PushAbo pushAbo = loadAbo(pushId);

        if (pushAbo != null)
        {
            List<Message> messages = new ArrayList<>();
            List<PushEvent> events = loadEvents(pushId);
            // Cleared before the loop, so afterwards it holds exactly the ids of the events shown
            // now.
            shownEvents.clear();

            for (int i = 0; i < events.size(); i++)
            {
                MyCalendar received = new MyCalendar(new Date(events.get(i).getReceived().toEpochMillis()));
                boolean isNew = events.get(i).isNew();

                Message message = new Message(context);
                // These messages use an image resource instead of a drawable and get no header
                // text, so Message builds their header from the date.
                message
                        .setImageResource(pushAbo instanceof IntervalPushAbo ? R.drawable.haf_ic_push_interval : R.drawable.haf_ic_connection)
                        .setDate(received)
                        .setMainText(events.get(i).getMessage())
                        .setUnread(isNew)
                        .setOnClickListener(new PushAboClickListener(pushAbo, pushId));

                messages.add(message);
                shownEvents.add(events.get(i).getId());
            }

            // The header icon follows the same rule as the message icons.
            this.imageResource = pushAbo instanceof IntervalPushAbo ? R.drawable.haf_ic_push_interval : R.drawable.haf_ic_connection;

            this.departure = pushAbo.getStartLocationName();
            this.arrival = pushAbo.getDestinationLocationName();
            this.subText = PushUtils.getAddInfo(context, pushAbo);
            this.flagDescription = pushAbo instanceof IntervalPushAbo ? PushScreenUtils.getMonitorFlagDescr(context, pushAbo) : null;

            // Option and flag descriptions exist only for interval abos. Other types get null and
            // View.GONE.
            this.optionDescription = pushAbo instanceof IntervalPushAbo ? OptionDescriptionView.getDescriptionText(new ConnectionOptionDescriptionProvider(context, ((IntervalPushAbo) pushAbo).getReqParams()), context.getResources()) : null;
            this.optionDescriptionVisibility = pushAbo instanceof IntervalPushAbo ? OptionDescriptionView.getDescriptionVisibility(new ConnectionOptionDescriptionProvider(context, ((IntervalPushAbo) pushAbo).getReqParams())) : View.GONE;

            // The status enum's name goes through updateStatus, which also sends the binding
            // notifications for the header fields.
            updateStatus(pushAbo.getStatus().name());

            //assure order of messages
            Collections.sort(messages);

            // The adapter is locked here and in addNewEntries, so a full reload and a broadcast
            // insert cannot interleave.
            synchronized (messageAdapter)
            {
                messageAdapter.setEntries(messages);
                messageAdapter.notifyDataSetChanged();
            }
        } else
        {
            // A deleted or unreadable abo closes the screen instead of leaving an empty list.
            uiHelper.closeMessageList();
        }
    }

    private void updateStatus(@Nullable String status)
    {
        // A null status or a name not listed below clears the text, and isStatusTextVisible then
        // reports false. Example: "EXPIRED" maps to haf_push_expired.
        if (status == null)
        {
            this.statusText = null;
        } else
        {
            switch (status)
            {
                case "DEACTIVATED_BY_USER":
                    this.statusText = context.getString(de.talnolor.common.R.string.haf_push_deactivated_by_user);
                    break;
                case "EXPIRED":
                    this.statusText = context.getString(de.talnolor.common.R.string.haf_push_expired);
                    break;
                case "INVALID":
                    this.statusText = context.getString(de.talnolor.common.R.string.haf_push_invalid);
                    break;
                case "SNOOZED_TODAY":
                    this.statusText = context.getString(de.talnolor.common.R.string.haf_push_snoozed_today);
                    break;
                case "NOT_MATCHING":
                    this.statusText = context.getString(de.talnolor.common.R.string.haf_push_not_matching);
                    break;
                default:
                    this.statusText = null;
            }
        }

        // generated data binding property ids
        notifyPropertyChanged(96);
        notifyPropertyChanged(82);
        notifyPropertyChanged(1);
    }

    @Bindable
    public String getHeaderContentDescription()
    {
        // The status appears only when visible; otherwise an empty string fills its slot.
        return context.getString(R.string.haf_descr_push_connection_alert,
                getDeparture(), getArrival(), getSubText(), isStatusTextVisible() ? getStatusText() : "");
    }

    public void markAllMessagesRead()
    {
        // Waits until the repository has marked this abo's events read, so listeners of the
        // broadcast below reload the updated state.
        runOffMainThread(() -> {
            PushRepository.getInstance().markEventsAsRead(pushId);
            return null;
        });

        // The intent carries no sid extra, so this list's own receiver ignores it; a
        // GlobalMessageList listening for the same action refreshes.
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
    }

    public CustomListAdapter getMessageAdapter()
    {
        return messageAdapter;
    }

    @Bindable
    public int getImageResource()
    {
        return imageResource;
    }

    @Bindable
    public String getDeparture()
    {
        return departure;
    }

    @Bindable
    public String getArrival()
    {
        return arrival;
    }

    @Bindable
    public String getSubText()
    {
        return subText;
    }

    @Bindable
    public boolean getHasSubText()
    {
        // False for both null and an empty string.
        return this.subText != null && this.subText.length() > 0;
    }

    @Bindable
    public String getStatusText()
    {
        return statusText;
    }

    @Bindable
    public boolean isStatusTextVisible()
    {
        return this.statusText != null;
    }

    /**
     * Loads the abo from storage on every call. It is true only for connection abos when
     * PUSH_MESSAGE_LIST_SHOW_ALTERNATIVES_BUTTON is on (default true).
     */
    @Bindable
    public boolean isAlternativesAvailable()
    {
        PushAbo pushAbo = loadAbo(this.pushId);

        return pushAbo instanceof ConnectionPushAbo
                && TalnolorConfig.getInstance().getBool("PUSH_MESSAGE_LIST_SHOW_ALTERNATIVES_BUTTON", true);
    }

    /**
     * Also reads storage on every call. Returns true for connection and interval abos while
     * PUSH_MESSAGE_LIST_SHOW_DETAILS_BUTTON is on (default true); a missing abo gives false.
     */
    public boolean isDetailsAvailable()
    {
        PushAbo pushAbo = loadAbo(this.pushId);

        return (pushAbo instanceof ConnectionPushAbo || pushAbo instanceof IntervalPushAbo)
                && TalnolorConfig.getInstance().getBool("PUSH_MESSAGE_LIST_SHOW_DETAILS_BUTTON", true);
    }

    /**
     * Always uses the abo freshly loaded for this list's pushId. An interval abo opens the
     * overview of its request (its events are marked read there), a connection abo reloads the
     * connection; other types, or a missing abo, do nothing.
     */
    public void onDetailsClick()
    {
        PushAbo pushAbo = loadAbo(pushId);

        if (pushAbo instanceof IntervalPushAbo)
        {
            ConnectionRequest reqParams = ((IntervalPushAbo) pushAbo).getReqParams();

            uiHelper.showConnectionOverview(pushAbo, reqParams);

        } else if (pushAbo instanceof ConnectionPushAbo)
        {
            ConnectionAboTracker reloader = new ConnectionAboTracker(context, (ConnectionPushAbo) pushAbo);

            uiHelper.showWaitDialog(context.getResources().getString(de.talnolor.common.R.string.haf_push_load_connection), new ReloadCancelListener(reloader));

            new Thread(() -> reloader.start(new RestoreCallback())).start();
        }
    }

    public void onAlternativesClick()
    {
        PushAbo pushAbo = loadAbo(pushId);

        // Does nothing when the abo no longer exists. Otherwise its request parameters are loaded
        // and handed to an AlternativeRequestCallback for this list.
        if (pushAbo != null)
            new PushAboActions(pushAbo, null).loadRequestParams(context, new AlternativeRequestCallback(this));
    }

    public void startListenForUpdates()
    {
        if (updateReceiver == null)
        {
            updateReceiver = new UpdateReceiver();

            // Only the UI update action is registered; unlike GlobalMessageList, this list does
            // not receive RSS sync results.
            LocalBroadcastManager.getInstance(this.context).registerReceiver(updateReceiver,
                    new IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI"));
        }
    }

    public void stopListenForUpdates()
    {
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(updateReceiver);

        updateReceiver = null;
    }

    public int getOptionDescriptionVisibility()
    {
        return optionDescriptionVisibility;
    }

    public CharSequence getOptionDescription()
    {
        return optionDescription;
    }

    /**
     * Visible only when a flag description is present, and update sets one only for interval abos.
     */
    public int getFlagDescriptionVisibility()
    {
        return TextUtils.isEmpty(flagDescription) ? View.GONE : View.VISIBLE;
    }

    public CharSequence getFlagDescription()
    {
        return flagDescription;
    }

    /**
     * The stored abo of that id, or null; the push database is read off the main thread.
     */
    public static PushAbo loadAbo(String pushId)
    {
        return runOffMainThread(() -> PushRepository.getInstance().getAbo(pushId));
    }

    private static List<PushEvent> loadEvents(String pushId)
    {
        return runOffMainThread(() -> PushRepository.getInstance().getEvents(pushId));
    }

    /**
     * Runs the database call on a worker thread and waits for its result.
     */
    private static <T> T runOffMainThread(java.util.concurrent.Callable<T> call)
    {
        FutureTask<T> task = new FutureTask<>(call);
        // Each call starts a new thread, but the caller still waits in task.get, so its own thread
        // stays blocked for the whole call.
        new Thread(task).start();
        try
        {
            return task.get();
        } catch (InterruptedException e)
        {
            // Restores the interrupt flag before wrapping, so callers further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e)
        {
            // Unwraps the cause, so the IllegalStateException carries the repository's own
            // exception.
            throw new IllegalStateException(e.getCause());
        }
    }

    /**
     * Unlike the helper in GlobalMessageList, this one adds closeMessageList for a missing abo and
     * has no refresh spinner.
     */
    public interface UIHelper
    {
        void showWaitDialog(String message, DialogInterface.OnCancelListener onCancelListener);

        void closeWaitDialog();

        void closeMessageList();

        void showToast(String message);

        void showConnectionOverview(PushAbo pushAbo, ConnectionRequest reqParams);

        void showConnectionDetails(Connection connection, ConnectionRequest reqParams);
    }

    /**
     * Cancelling the wait dialog stops the reload started in onDetailsClick.
     */
    class ReloadCancelListener implements DialogInterface.OnCancelListener
    {
        private final ConnectionAboTracker reloader;

        ReloadCancelListener(ConnectionAboTracker reloader)
        {
            this.reloader = reloader;
        }

        @Override
        public void onCancel(DialogInterface dialog)
        {
            reloader.cancel();
        }
    }

    /**
     * Both paths close the wait dialog first, then show the details or the load-failed toast.
     */
    class RestoreCallback implements ConnectionAboTracker.AboListener
    {
        private RestoreCallback()
        {
        }

        @Override
        public void onConnectionLoaded(Connection restoredConnection, ConnectionRequest reqParams)
        {
            uiHelper.closeWaitDialog();
            uiHelper.showConnectionDetails(restoredConnection, reqParams);
        }

        @Override
        public void onLoadFailed()
        {
            uiHelper.closeWaitDialog();
            uiHelper.showToast(context.getResources().getString(de.talnolor.common.R.string.haf_push_load_failed));
        }
    }

    /**
     * Delegates to onDetailsClick, so a message click acts on a freshly loaded abo, the same as
     * the details button.
     */
    class PushAboClickListener implements Message.OnClickListener
    {
        private PushAbo pushAbo;
        private String pushId;

        PushAboClickListener(PushAbo pushAbo, String pushId)
        {
            this.pushAbo = pushAbo;
            this.pushId = pushId;
        }

        @Override
        public void onClick()
        {
            onDetailsClick();
        }
    }

    class UpdateReceiver extends BroadcastReceiver
    {
        private UpdateReceiver()
        {
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Broadcasts without a sid, such as the one from markAllMessagesRead, and broadcasts
            // for another abo are ignored.
            String sid = intent.getStringExtra("sid");

            if (sid != null && sid.equals(pushId))
            {
                PushAbo pushAbo = loadAbo(sid);

                if (pushAbo != null)
                {
                    // Only unseen new events are added, and the status is refreshed after them.
                    addNewEntries(sid, pushAbo);

                    updateStatus(pushAbo.getStatus().name());
                }
            }
        }

        private void addNewEntries(String pushId, PushAbo pushAbo)
        {
            List<Message> messages = new ArrayList<>();
            List<PushEvent> events = loadEvents(pushId);

            for (int i = 0; i < events.size(); i++)
            {
                MyCalendar received = new MyCalendar(new Date(events.get(i).getReceived().toEpochMillis()));
                boolean isNew = events.get(i).isNew();

                // isNew is tested first, so read events never enter shownEvents. Set.add returns
                // false for an id already shown, which skips that event.
                if (isNew && shownEvents.add(events.get(i).getId()))
                {
                    Message message = new Message(context);
                    message
                            .setImageResource(pushAbo instanceof IntervalPushAbo ? R.drawable.haf_ic_push_interval : R.drawable.haf_ic_connection)
                            .setDate(received)
                            .setMainText(events.get(i).getMessage())
                            .setUnread(true)
                            .setOnClickListener(new PushAboClickListener(pushAbo, pushId));

                    // Each new event goes to the front, so the batch ends up in reverse load
                    // order: new events e1 then e2 give [e2, e1].
                    messages.add(0, message);
                }
            }

            synchronized (messageAdapter)
            {
                // insertAll receives only the new messages; update's sort is not applied to them
                // here.
                messageAdapter.insertAll(messages);
                messageAdapter.notifyDataSetChanged();
            }
        }
    }
}
