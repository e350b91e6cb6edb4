/*
 * Builds the combined notification history: addPushMessages turns each stored event of every push
 * abo into a Message, and addRssMessages adds one Message per received RSS push event when the
 * config allows it. update hands the work to an UpdateRunnable on a new thread. The UpdateReceiver
 * registered by startListenForUpdates calls update(false) whenever a UI update or RSS sync result
 * broadcast arrives. Clicks come back through UIHelper: interval abos open an overview, connection
 * abos reload behind a cancellable wait dialog and report through RestoreCallback, and feed items
 * open their channel's details.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.databinding.BaseObservable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.PushAbo;
import de.talnolor.data.PushEvent;
import de.talnolor.data.PushEvents;
import de.talnolor.data.push.PushRepository;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssItem;
import de.talnolor.data.rss.RssStore;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.notification.net.ConnectionAboTracker;
import de.talnolor.style.R;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.news.viewmodel.Actions;
import de.talnolor.ui.notification.adapter.MessageAdapter;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;


import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * View model for the combined history of all push subscriptions, plus RSS channel items
 * when enabled. Refreshes start on a new thread, and the updating flag lets at most one of them
 * start at a time.
 */
public class GlobalMessageList extends BaseObservable
{
    /**
     * update sets this to true and never clears it, so it must be reset to false after each
     * refresh, or every later refresh is skipped.
     */
    AtomicBoolean updating = new AtomicBoolean(false);

    Context context;
    final MessageAdapter messageAdapter;
    /**
     * Filled by addRssMessages with one entry per RSS message, in the order the messages are
     * added. An entry is null when no item was published before that event.
     */
    Vector<RssItem> rssItems = new Vector<>();

    UIHelper uiHelper;
    /**
     * Non-null only between startListenForUpdates and stopListenForUpdates.
     */
    private UpdateReceiver updateReceiver;

    public GlobalMessageList(Context context, UIHelper uiHelper)
    {
        this.context = context;
        this.uiHelper = uiHelper;

        this.messageAdapter = new MessageAdapter(context);
    }

    public int[] getColorSchemeResources()
    {
        // Color resource ids; here only the accent color.
        return new int[]{R.color.haf_accent};
    }

    public boolean isSwipeRefreshEnabled()
    {
        return TalnolorConfig.getInstance().swipeToRefreshEnabled();
    }

    public void update(boolean showProgress)
    {
        // compareAndSet checks and sets in one atomic step. If a refresh is already running, the
        // call returns without showing progress or starting a thread, so two quick calls start
        // only one refresh.
        if (updating.compareAndSet(false, true))
        {
            if(showProgress)
                uiHelper.setRefreshing(true);

            // The refresh runs off the caller's thread; the runnable receives this instance.
            new Thread(new UpdateRunnable(this)).start();
        }
    }

    /**
     * Adds one message per stored event of each subscription. Ids whose abo can no
     * longer be loaded are skipped. The header reads "<date>, <time>" of when the event was
     * received.
     */
    final void addPushMessages(List<Message> messages)
    {
        for (String id : PushRepository.getInstance().getChannelIds())
        {
            PushAbo pushAbo = PushRepository.getInstance().getAbo(id);

            if (pushAbo != null)
            {
                List<PushEvent> events = PushRepository.getInstance().getEvents(id);
                for (int i = 0; i < events.size(); i++)
                {
                    DateTimeValue receivedValue = events.get(i).getReceived();
                    // The receive time is kept as a MyCalendar for the message date, which
                    // Message.compareTo uses to order entries.
                    MyCalendar received = new MyCalendar(new Date(receivedValue.toEpochMillis()));
                    // isNew becomes the unread flag, which also puts the message ahead of read
                    // ones when sorted.
                    boolean isNew = events.get(i).isNew();

                    String header = StringUtils.getNiceDate(context, receivedValue, true, DateFormatType.NORMAL) + ", " +
                            StringUtils.getNiceTime(context, receivedValue);

                    Message message = new Message(context);
                    // Interval abos get the interval icon; all other types get the connection icon.
                    message
                            .setImageDrawable(ContextCompat.getDrawable(context, pushAbo instanceof IntervalPushAbo ? de.talnolor.android.R.drawable.haf_ic_push_interval : de.talnolor.android.R.drawable.haf_ic_connection))
                            .setDate(received)
                            .setMainText(events.get(i).getMessage())
                            .setHeaderText(header)
                            .setUnread(isNew)
                            .setOnClickListener(new PushAboClickListener(pushAbo, id));

                    messages.add(message);
                }
            }
        }
    }

    final void addRssMessages(List<Message> messages)
    {
        // Off by default: unless RSS_IN_PUSH_HISTORY is true, no RSS message is added and rssItems
        // keeps its previous contents.
        boolean showRssFeeds = TalnolorConfig.getInstance().getBool("RSS_IN_PUSH_HISTORY", false);
        if (!showRssFeeds)
            return;

        NetworkSessionFactory.createNetworkSession(context);

        // A JSONException anywhere in this block ends the whole RSS pass, but messages already
        // added to the list stay there.
        try
        {
            // Dispose any previously loaded RSS items
            rssItems.clear();

            for (RssChannel channel : new RssStore(context).loadAll())
            {
                // Only channels with a push id are subscribed.
                if (TextUtils.isEmpty(channel.getPushId()))
                    continue;

                // Events are looked up by the channel's push id, which is passed again to each
                // count, message and received-time call below.
                PushEvents channelItems = RssStore.getEvents(channel.getPushId());

                // The channel icon is turned into a drawable once per channel, and every message
                // of that channel reuses it.
                Drawable channelImageDrawable = channel.getIcon() != null ? channel.getIcon().createDrawable() : null;

                for (int i = 0; i < channelItems.getEventCount(channel.getPushId()); i++)
                {
                    Message message = new Message(context);

                    MyCalendar received = channelItems.getEventReceived(channel.getPushId(), i);

                    DateTimeValue receivedValue = new DateTimeValue(received.getTimeInMillis());
                    String header = StringUtils.getNiceDate(context, receivedValue, true, DateFormatType.NORMAL) + ", " +
                            StringUtils.getNiceTime(context, receivedValue);

                    // Pairs the event with an item of the channel; the read state below comes from
                    // that item.
                    RssItem nearestRssItem = findNearestRssItem(received, channel);

                    // Added even when null, so rssItems keeps one entry per RSS message.
                    rssItems.add(nearestRssItem);

                    // fall back to the generic rss icon, kept for the rest of the channel
                    if (channelImageDrawable == null)
                        channelImageDrawable = ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_rss);

                    // Each message gets its own bitmap, scaled to the haf_rss_history_img_bounds
                    // dimension; getDimension gives pixels, and the cast truncates them.
                    Drawable imageDrawable = new BitmapDrawable(context.getResources(),
                            GraphicUtils.toScaledBitmap(
                                    channelImageDrawable,
                                    (int) context.getResources().getDimension(de.talnolor.common.R.dimen.haf_rss_history_img_bounds)));

                    // Unlike push messages, the event text becomes the header and the formatted
                    // receive time becomes the main text. The message counts as unread when no
                    // earlier item was found or the found item was not visited.
                    message
                            .setImageDrawable(imageDrawable)
                            .setHeaderText(channelItems.getEventMessage(channel.getPushId(), i))
                            .setDate(received)
                            .setMainText(header)
                            .setUnread(nearestRssItem == null || !nearestRssItem.isVisited())
                            .setOnClickListener(new FeedItemClickListener(channel));

                    messages.add(message);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public CustomListAdapter getMessageAdapter()
    {
        return messageAdapter;
    }

    public void markAllMessagesRead()
    {
        // Unlike update, this has no guard, so every call starts another thread.
        new Thread(new MarkAllReadRunnable(this)).start();
    }

    public void startListenForUpdates()
    {
        // The null check keeps repeated calls from registering a second receiver.
        if (updateReceiver == null)
        {
            updateReceiver = new UpdateReceiver();

            // Both actions arrive as local broadcasts within this app: push UI updates and RSS
            // sync results.
            IntentFilter filter = new IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI");
            filter.addAction("rsssyncservice_result_available");
            LocalBroadcastManager.getInstance(this.context).registerReceiver(updateReceiver, filter);
        }
    }

    public void stopListenForUpdates()
    {
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(updateReceiver);

        // Clearing the field lets a later startListenForUpdates register a new receiver.
        updateReceiver = null;
    }

    // the latest item published before the given time
    private RssItem findNearestRssItem(MyCalendar received, RssChannel channel)
    {
        RssItem nearestItem = null;
        // Starting at Long.MAX_VALUE lets the first earlier item always win.
        long timeDiff = Long.MAX_VALUE;

        for (int i = 0; i < channel.getMessageCount(); i++)
        {
            RssItem item = channel.getMessage(i);
            DateTimeValue pubDate = item.getPubDateAsMyCalendar();

            // The difference is positive only for items published before the event. Example: an
            // event at 12:00 with items at 11:00, 11:50 and 12:05 gives 60, 10 and -5 minutes, so
            // the 11:50 item is chosen.
            long newDiff = received.getTimeInMillis() - pubDate.toEpochMillis();

            // The strict comparisons drop an item published at the same millisecond and keep the
            // first of two equal gaps. The method returns null when no item is earlier.
            if (newDiff > 0 && newDiff < timeDiff)
            {
                nearestItem = item;
                timeDiff = newDiff;
            }
        }

        return nearestItem;
    }

    /**
     * Screen callbacks this view model uses for dialogs, toasts, results and the refresh spinner.
     */
    public interface UIHelper
    {
        void showWaitDialog(String message, DialogInterface.OnCancelListener onCancelListener);

        void closeWaitDialog();

        void showToast(String message);

        void showConnectionOverview(PushAbo pushAbo, ConnectionRequest reqParams);

        void showConnectionDetails(Connection connection, ConnectionRequest reqParams);

        void setRefreshing(boolean refreshing);
    }

    /**
     * Cancelling the wait dialog stops the reload that PushAboClickListener started.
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
     * Receives the reload result. Both paths close the wait dialog before showing the details or
     * the load-failed toast.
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
     * Keeps the abo loaded during the refresh, so a click acts on that snapshot and does not
     * reload it.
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
            // An interval abo opens the overview of its request (its events are marked read
            // there). A connection abo reloads the connection behind a cancellable wait dialog.
            // Other types do nothing.
            if (pushAbo instanceof IntervalPushAbo)
            {
                ConnectionRequest reqParams = ((IntervalPushAbo) pushAbo).getReqParams();

                uiHelper.showConnectionOverview(pushAbo, reqParams);
            } else if (pushAbo instanceof ConnectionPushAbo)
            {
                ConnectionAboTracker reloader = new ConnectionAboTracker(context, (ConnectionPushAbo) pushAbo);
                uiHelper.showWaitDialog(context.getResources().getString(de.talnolor.common.R.string.haf_push_load_connection),
                        new ReloadCancelListener(reloader));
                // The reload runs on its own thread. The dialog opened just before stays open
                // until RestoreCallback closes it or the user cancels it.
                new Thread(() -> reloader.start(new RestoreCallback())).start();
            }
        }
    }

    class FeedItemClickListener implements Message.OnClickListener
    {
        private RssChannel channel;

        public FeedItemClickListener(RssChannel channel)
        {
            this.channel = channel;
        }

        @Override
        public void onClick()
        {
            // Actions is created with this context before getInstance is used. The context must be
            // a TalnolorContext, or the cast throws ClassCastException.
            Actions.createInstance((TalnolorContext) context);

            Actions.getInstance().showFeedDetails(channel);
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
            // Refreshes without the spinner. While a refresh is running, the updating flag drops
            // this call.
            update(false);
        }
    }
}
