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
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.PushAbo;
import de.talnolor.data.request.connection.ConnectionRequestService;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.notification.net.PushConnectionReloader;
import de.talnolor.notification.storage.PushStorage;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.notification.adapter.MessageAdapter;
import de.talnolor.ui.notification.screen.PushScreenUtils;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;
import de.talnolor.utils.PushUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * View model for the event list and header of a single push subscription, identified by pushId.
 */
public class MessageList extends BaseObservable
{
    private final MessageAdapter messageAdapter;
    private UpdateReceiver updateReceiver;
    private Context context;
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

    /**
     * Rebuilds every message from storage, sorts the list and replaces the adapter entries. If the
     * abo no longer exists, the screen is closed instead. Header fields set here send no change
     * notification of their own; only updateStatus notifies.
     */
    public void update()
    {
        PushAbo pushAbo = PushStorage.getPushAbo(context, pushId);

        if (pushAbo != null)
        {
            List<Message> messages = new ArrayList<>();

            for (int i = 0; i < pushAbo.getEventCount(); i++)
            {
                MyCalendar received = pushAbo.getEventReceived(i);
                boolean isNew = pushAbo.isEventNew(i);

                Message message = new Message(context);
                message
                        .setImageResource(pushAbo.getType() == 3 ? R.drawable.haf_ic_push_interval : R.drawable.haf_ic_connection)
                        .setDate(received)
                        .setMainText(pushAbo.getEventMessage(context, i))
                        .setUnread(isNew)
                        .setOnClickListener(new PushAboClickListener(pushAbo, pushId));

                messages.add(message);
            }

            this.imageResource = pushAbo.getType() == 3 ? R.drawable.haf_ic_push_interval : R.drawable.haf_ic_connection;

            this.departure = pushAbo.getStartLocationName();
            this.arrival = pushAbo.getDestinationLocationName();
            this.subText = PushUtils.getAddInfo(context, pushAbo);
            this.flagDescription = pushAbo.getType() == 3 ? PushScreenUtils.getMonitorFlagDescr(context, pushAbo) : null;

            // Option and flag descriptions exist only for type 3 abos. Other types get null and
            // View.GONE.
            this.optionDescription = pushAbo.getType() == 3 ? OptionDescriptionView.getOptionDescriptionText(new ConnectionOptionDescriptionProvider(context, pushAbo.getReqParams()), context.getResources()) : null;
            this.optionDescriptionVisibility = pushAbo.getType() == 3 ? OptionDescriptionView.getOptionDescriptionVisible(new ConnectionOptionDescriptionProvider(context, pushAbo.getReqParams())) : View.GONE;

            updateStatus(pushAbo.getStatus());

            //assure order of messages
            Collections.sort(messages);

            // Both here and in addNewEntries, the adapter is changed under its own lock. This
            // keeps a full replacement and an insert from interleaving.
            synchronized (messageAdapter)
            {
                messageAdapter.setEntries(messages);
                messageAdapter.notifyDataSetChanged();
            }
        } else
        {
            uiHelper.closeMessageList();
        }
    }

    /**
     * A null status and any unknown status string both hide the status text.
     */
    private void updateStatus(@Nullable String status)
    {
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
        // The status text is read out only when it is visible; otherwise an empty string fills its
        // slot.
        return context.getString(R.string.haf_descr_push_connection_alert,
                getDeparture(), getArrival(), getSubText(), isStatusTextVisible() ? getStatusText() : "");
    }

    /**
     * Resets the new-event count and broadcasts UPDATE_UI without a sid, which listeners such as
     * GlobalMessageList react to.
     */
    public void markAllMessagesRead()
    {
        PushStorage.resetNewEventCount(context, pushId);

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
        // An empty string counts as having no subtext.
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
     * Loads the abo from storage on every call. It is true only for type 2 abos when
     * PUSH_MESSAGE_LIST_SHOW_ALTERNATIVES_BUTTON is on (default true).
     */
    @Bindable
    public boolean isAlternativesAvailable()
    {
        PushAbo pushAbo = PushStorage.getPushAbo(context, this.pushId);

        return pushAbo != null && pushAbo.getType() == 2
                && TalnolorConfig.getInstance().getBool("PUSH_MESSAGE_LIST_SHOW_ALTERNATIVES_BUTTON", true);
    }

    public boolean isDetailsAvailable()
    {
        PushAbo pushAbo = PushStorage.getPushAbo(context, this.pushId);

        return pushAbo != null && (pushAbo.getType() == 2 || pushAbo.getType() == 3)
                && TalnolorConfig.getInstance().getBool("PUSH_MESSAGE_LIST_SHOW_DETAILS_BUTTON", true);
    }

    /**
     * Always uses the abo freshly loaded for this list's pushId. Types other than 2 and 3, or a
     * missing abo, do nothing.
     */
    public void onDetailsClick()
    {
        PushAbo pushAbo = PushStorage.getPushAbo(context, pushId);

        if (pushAbo != null && pushAbo.getType() == 3)
        {
            TalnolorConnectionRequestParams reqParams = pushAbo.getReqParams();
            MyCalendar firstStart = pushAbo.getNearestConnectionStart(new MyCalendar());
            reqParams.setDate(firstStart);

            pushAbo.setTimestamp(PushStorage.resetNewEventCount(context, pushId));

            uiHelper.showConnectionOverview(pushAbo, reqParams);

        } else if (pushAbo != null && pushAbo.getType() == 2)
        {
            PushConnectionReloader reloader = new PushConnectionReloader(context, pushAbo);

            uiHelper.showWaitDialog(context.getResources().getString(de.talnolor.common.R.string.haf_push_load_connection), new ReloadCancelListener(reloader));

            reloader.restoreConnection(new RestoreCallback());
        }
    }

    public void onAlternativesClick()
    {
        PushAbo pushAbo = PushStorage.getPushAbo(context, pushId);

        if (pushAbo != null)
            PushAboActions.createAlternativeRequestParams(context, pushAbo, new AlternativeRequestCallback(this));
    }

    /**
     * Registers only once, and repeated calls keep the existing receiver.
     */
    public void startListenForUpdates()
    {
        if (updateReceiver == null)
        {
            updateReceiver = new UpdateReceiver();

            LocalBroadcastManager.getInstance(this.context).registerReceiver(updateReceiver,
                    new IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI"));
        }
    }

    public void stopListenForUpdates()
    {
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(updateReceiver);

        // Cleared so that a later startListenForUpdates registers a new receiver.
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

    public int getFlagDescriptionVisibility()
    {
        // Hidden when the flag description is null or empty.
        return TextUtils.isEmpty(flagDescription) ? View.GONE : View.VISIBLE;
    }

    public CharSequence getFlagDescription()
    {
        return flagDescription;
    }

    public interface UIHelper
    {
        void showWaitDialog(String message, DialogInterface.OnCancelListener onCancelListener);

        void closeWaitDialog();

        void closeMessageList();

        void showToast(String message);

        void showConnectionOverview(PushAbo pushAbo, TalnolorConnectionRequestParams reqParams);

        void showConnectionDetails(Connection connection, ConnectionHolder connectionHolder, ConnectionRequestService service);
    }

    class ReloadCancelListener implements DialogInterface.OnCancelListener
    {
        private final PushConnectionReloader reloader;

        ReloadCancelListener(PushConnectionReloader reloader)
        {
            this.reloader = reloader;
        }

        @Override
        public void onCancel(DialogInterface dialog)
        {
            reloader.cancelRequest();
        }
    }

    class RestoreCallback implements PushConnectionReloader.RestoreListener
    {
        private RestoreCallback()
        {
        }

        @Override
        public void notifyRestoreComplete(Connection restoredConnection, ConnectionHolder connectionHolder, ConnectionRequestService connectionRequestService)
        {
            uiHelper.closeWaitDialog();
            uiHelper.showConnectionDetails(restoredConnection, connectionHolder, connectionRequestService);
        }

        @Override
        public void notifyRestoreFailed()
        {
            uiHelper.closeWaitDialog();
            uiHelper.showToast(context.getResources().getString(de.talnolor.common.R.string.haf_push_load_failed));
        }
    }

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
            // Every message row opens the same details as the header button for this list's
            // subscription.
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
            String sid = intent.getStringExtra("sid");

            // Only broadcasts whose sid matches this list's pushId are handled. Broadcasts without
            // a sid, such as the one sent by markAllMessagesRead, do not refresh this list.
            if (sid != null && sid.equals(pushId))
            {
                PushAbo pushAbo = PushStorage.getPushAbo(context, sid);

                if (pushAbo != null)
                {
                    addNewEntries(sid, pushAbo);

                    updateStatus(pushAbo.getStatus());
                }
            }
        }

        /**
         * Takes only events still flagged new and marks each one unread. Older entries are left in
         * the adapter rather than rebuilt.
         */
        private void addNewEntries(String pushId, PushAbo pushAbo)
        {
            List<Message> messages = new ArrayList<>();

            for (int i = 0; i < pushAbo.getEventCount(); i++)
            {
                MyCalendar received = pushAbo.getEventReceived(i);
                boolean isNew = pushAbo.isEventNew(i);

                if (isNew)
                {
                    Message message = new Message(context);
                    message
                            .setImageResource(pushAbo.getType() == 3 ? R.drawable.haf_ic_push_interval : R.drawable.haf_ic_connection)
                            .setDate(received)
                            .setMainText(pushAbo.getEventMessage(context, i))
                            .setUnread(true)
                            .setOnClickListener(new PushAboClickListener(pushAbo, pushId));

                    // Inserting at index 0 reverses the storage order. With new events at indices
                    // 3 and 4, the list becomes [event 4, event 3].
                    messages.add(0, message);
                }
            }

            synchronized (messageAdapter)
            {
                messageAdapter.insertAll(messages);
                messageAdapter.notifyDataSetChanged();
            }
        }
    }
}
