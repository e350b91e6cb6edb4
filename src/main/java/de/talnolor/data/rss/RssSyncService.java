/*
 * Downloads a configured channel list, refreshes each channel and stores it, running as a started
 * Android service. onStartCommand launches update on a background thread, with the service itself
 * as the callback. update downloads the list and parseFeed decodes it as JSON, or else as XML.
 * Each channel is then refreshed through RssChannelProvider, merged with its stored copy, numbered
 * and saved in RssStore. Results reach clients only as a local broadcast carrying one of the
 * RESULT_ codes, which UpdateReceiver turns back into method calls. The running flag stops a
 * second start from launching a parallel run until a callback or onDestroy clears it.
 */
package de.talnolor.data.rss;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import de.talnolor.app.InternetException;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.main.IXmlConsumer;
import de.talnolor.main.XmlParser;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.net.UrlFactory;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.EncryptionUtils;
import de.talnolor.utils.ErrorMessageFormatter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RssSyncService extends Service implements AbstractRssProvider.UpdateCallback<List<RssChannel>> {
    /**
     * Created in onCreate, so it is set before any update thread starts; update both reads stored
     * channels from it and saves refreshed ones.
     */
    RssStore rssstore;
    /**
     * Holds only the session used to download the channel list; each update replaces it and
     * onDestroy kills it, while per-channel refreshes create their own sessions.
     */
    private NetworkSession networkSession;
    /**
     * True from startSync until stopSync or onDestroy; it keeps update threads from overlapping.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    @Override
    public void onCreate() {
        super.onCreate();
        rssstore = new RssStore(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app locale so the getString calls for error messages
        // return localized text.
        super.attachBaseContext(AppUtils.getContextWithLocale(newBase));
    }

    @Override
    @Nullable
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind; the service is used only through start
        // commands and result broadcasts.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startSync();
        // START_STICKY asks the system to recreate the service after it is killed, and the new
        // start command calls startSync again; the intent is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkSession != null) {
            // Kills the channel-list session; update checks isCanceled on this same session before
            // each channel and after failures.
            networkSession.kill();
        }
        running.set(false);
    }

    private void startSync() {
        // A start command that arrives while a run is active is ignored, not queued.
        if (!running.get()) {
            running.set(true);
            // update blocks while it downloads, so it runs on a fresh thread; the result comes
            // back through onFinish, onCancel or onError on that thread.
            new Thread(() -> RssSyncService.this.update(RssSyncService.this)).start();
        }
    }


    /**
     * Callback method from update process. Called if update is successfully finished.
     *
     * @param result The list of updated channels.
     * @see de.talnolor.data.rss.AbstractRssProvider.UpdateCallback#onFinish(java.lang.Object)
     */
    @Override
    public void onFinish(List<RssChannel> result) {
        // Sent through the local broadcast manager, so only receivers registered in this process,
        // such as UpdateReceiver.register, see it.
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(BROADCAST_RESULT_AVAILABLE).putExtra(EXTRA_RESULT_STATUS, RESULT_OK));
        stopSync();
    }

    /**
     * Callback method from update process. Called if update is canceled.
     *
     * @see de.talnolor.data.rss.AbstractRssProvider.UpdateCallback#onCancel()
     */
    @Override
    public void onCancel() {
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(BROADCAST_RESULT_AVAILABLE).putExtra(EXTRA_RESULT_STATUS, RESULT_CANCEL));
        stopSync();
    }

    /**
     * Callback method from update process. Called if an error occurs during the update process.
     *
     * @param errorMessage A value describing the occured error.
     * @see de.talnolor.data.rss.AbstractRssProvider.UpdateCallback#onError(java.lang.String)
     */
    @Override
    public void onError(String errorMessage) {
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(BROADCAST_RESULT_AVAILABLE).putExtra(EXTRA_RESULT_STATUS, RESULT_ERROR)
                        .putExtra(EXTRA_ERROR_MESSAGE, errorMessage));
        stopSync();
    }

    private void stopSync() {
        running.set(false);
        // Clears the flag before stopSelf so a later start command can begin a new run; on a
        // partial failure both onError and onFinish reach this.
        stopSelf();
    }

    /**
     * Parses the channel list, first as JSON and, if that fails, as XML.
     *
     * @return A List containing RssChannel objects if parsing was successfull, otherwise null.
     */
    @SuppressWarnings("unchecked")
    private List<RssChannel> parseFeed(@NonNull AbstractRssProvider.UpdateCallback<List<RssChannel>> callback, NetworkSession networkSession,
                                       byte[] buffer) {
        // Shared by both parsers, which fill the same list; a JSON attempt that throws midway can
        // leave entries behind before the XML attempt.
        ArrayList<RssChannel> channels = new ArrayList<RssChannel>();
        try
        {
            JSONFeedparser jsonFeedparser = new JSONFeedparser(channels);

            jsonFeedparser.parse(buffer);

            // A flagged missing URL is treated like a parse failure, so the XML attempt runs
            // instead.
            if (jsonFeedparser.hasMissingUrl())
                throw new Exception();
        } catch (Exception jsonexception)
        {
            try
            {
                XMLFeedparser xmlFeedparser = new XMLFeedparser(channels);

                XmlParser parser = new XmlParser(xmlFeedparser);

                parser.parse(buffer);

                if (xmlFeedparser.hasMissingUrl())
                    throw new Exception();
            } catch (Exception e)
            {
                // Both formats failed; a canceled session is reported as a cancel rather than a
                // parse error. Returning null tells update that the callback has already been
                // invoked.
                if (networkSession.isCanceled())
                {
                    callback.onCancel();
                } else
                {
                    callback.onError(getString(R.string.haf_error_rss_parse_error));
                }
                return null;
            }
        }

        return channels;
    }

    /**
     * Method to update RSS Channels. The current thread is blocked while the update process is executing
     */
    final void update(@NonNull AbstractRssProvider.UpdateCallback<List<RssChannel>> callback) {

        // A new session for each run, kept in the field so onDestroy can kill it.
        networkSession = NetworkSessionFactory.createNetworkSession(this);

        String url = UrlFactory.localizeUrl(this, MainConfig.getInstance().getString("RSS_CHANNEL_LIST_URL"));
        // Without a configured list URL nothing can be fetched, so the run ends through onError.
        if (url == null) {
            callback.onError(getString(R.string.haf_error_rss_no_url));
            return;
        }

        byte[] rawResponse;
        try {
            rawResponse = networkSession.downloadByteArray(url);
        } catch (InternetException e) {
            // A download failure after cancellation is reported as onCancel; any other failure is
            // formatted into a user-facing message.
            if (networkSession.isCanceled()) {
                callback.onCancel();
            } else {
                callback.onError(ErrorMessageFormatter.formatErrorForOutput(this, e));
            }
            return;
        }

        //Parse result
        List<RssChannel> channels = parseFeed(callback, networkSession, rawResponse);
        // parseFeed has already called onCancel or onError in this case.
        if (channels == null)
            return;

        List<RssChannel> fullChannels = new ArrayList<>();

        // Set when any channel fails to refresh; the run still continues, and this message is sent
        // as onError just before onFinish.
        String error = null;
        for (int i = 0; i < channels.size(); i++) {
            // Checked before each channel, so a cancel takes effect between channel refreshes, not
            // during one.
            if (networkSession.isCanceled()) {
                callback.onCancel();
                return;
            }
            RssChannel channel = channels.get(i);
            try {
                // A channel that fails here is left out of fullChannels and only sets the
                // partial-failure message.
                channel = RssChannelProvider.update(this, channel, NetworkSessionFactory.createNetworkSession(this));
                fullChannels.add(channel);
            } catch (Exception e) {
                error = getString(R.string.haf_error_rss_load_failed_partial);
                continue;
            }

            try {
                // Merges the refreshed channel with its stored copy; a failure here is ignored and
                // the channel is kept unmerged.
                RssChannel oldChannel = rssstore.load(channel.getID());
                channel.merge(oldChannel);
            } catch (Exception e) {
            }

        }
        // Positions start at 1. When saving fails the channel is removed at --position, so the
        // next channel moves into that index and gets the same number: with A, B and C where B
        // fails, A gets 1 and C gets 2.
        int position = 0;
        while (position < fullChannels.size()) {
            RssChannel fullChannel = fullChannels.get(position);
            position++;
            fullChannel.setPosition(position);
            try {
                //do not count items older than the firstlaunch
                String timestampString = StorageFactory.getMap("firststart").get("TIMESTAMP_FIRSTSTART");
                // A missing first-start timestamp gives 0; a non-numeric one throws
                // NumberFormatException, which drops the channel like a failed save.
                fullChannel.setMessagesReadBefore(timestampString != null ? Long.valueOf(timestampString) : 0);
                fullChannel.setUnreadMessages(fullChannel.getUnreadMessageCount() > 0);
                fullChannel.autoSubscribe(getApplicationContext());
                rssstore.saveWithContent(fullChannel);
            } catch (Exception e) {
                fullChannels.remove(--position);
            }
        }

        // Delete old channels from database
        RssStore.deleteUnneededChannels(this, channels);
        // Channels that failed to refresh or save are added back from their stored copy when one
        // loads, so clients still see them; contains matches through RssChannel's equals.
        for (RssChannel channel : channels) {
            if (fullChannels.contains(channel))
                continue;
            try {
                RssChannel oldChannel = rssstore.load(channel.getID());
                if (oldChannel != null)
                    fullChannels.add(oldChannel);
            } catch (Exception e) {
            }
        }

        // On a partial failure clients receive RESULT_ERROR first and then RESULT_OK, which
        // matches the documentation of UpdateReceiver.onError.
        if (error != null) {
            callback.onError(error);
        }
        //Send result
        callback.onFinish(fullChannels);
    }

    /**
     * An instance of this class used to parse JSON News content.
     */
    public static class JSONFeedparser {
        private List<RssChannel> channels;
        private boolean hasMissingUrl = false;

        JSONFeedparser(List<RssChannel> channels) {
            this.channels = channels;
        }

        boolean hasMissingUrl() {
            return hasMissingUrl;
        }

        /**
         * Expects a top-level object with a "channels" array; a top-level array throws
         * ClassCastException and a missing key throws JSONException, and either one sends
         * parseFeed to the XML attempt. "url" and "title" are required through getString, and the
         * other fields fall back to defaults.
         */
        public void parse(byte[] raw) throws JSONException {
            String content = ByteArrayTools.getUTF8String(raw);
            JSONTokener jt = new JSONTokener(content);
            JSONObject jo = (JSONObject) jt.nextValue();
            // Cleared only after the text parses as a JSON value, so a tokenizer failure leaves
            // the list untouched.
            channels.clear();
            hasMissingUrl = false;
            JSONArray subs = jo.getJSONArray("channels");
            for (int i = 0; i < subs.length(); i++) {
                RssChannel channel = new RssChannel("", "", "");
                JSONObject newsChannel = subs.getJSONObject(i);
                String url = newsChannel.getString("url");
                if (url != null)
                    channel.setUrl(url);
                else
                    hasMissingUrl = true;
                channel.setName(newsChannel.getString("title"));
                channel.setSubscribable(newsChannel.optBoolean("isSubscribable", false));
                // Without an "id" the channel ID is the MD5 of its URL, so the same feed URL keeps
                // the same ID across syncs.
                channel.setID(newsChannel.optString("id", EncryptionUtils.md5(url)));
                // whether to auto-display this item
                channel.setAutomaticDisplay(newsChannel.optBoolean("isAutoDisplay", false));
                // The null default leaves the external image URL unset when "customImageUrl" is
                // absent.
                channel.getImage().setExternalUrl(newsChannel.optString("customImageUrl", null));
                channel.setAutoSubscribed(newsChannel.optBoolean("isAutoSubscribed", false));
                channels.add(channel);
            }
        }
    }

    /**
     * An instance of this class used to parse XML News content.
     */
    public static class XMLFeedparser implements IXmlConsumer {
        private List<RssChannel> channels;
        private boolean hasMissingUrl;

        XMLFeedparser(List<RssChannel> channels) {
            this.channels = channels;
        }

        /**
         * Resets the list and the flag so each parse starts from an empty result.
         */
        public void parserStart() {
            channels.clear();
            hasMissingUrl = false;
        }

        public void parserEnd() {

        }

        @SuppressWarnings("rawtypes")
        public boolean entity(String tag, Hashtable attrs, boolean closed, String content) {
            if (tag == null)
                return false;
            if (tag.equals("newschannel")) {
                RssChannel channel = new RssChannel("", "", "");
                Object obj;

                // A missing id or link attribute sets hasMissingUrl, which makes parseFeed reject
                // the whole XML result.
                obj = attrs.get("id");
                if (obj != null)
                    channel.setID((String) obj);
                else
                    hasMissingUrl = true;

                obj = attrs.get("display");
                // Only the exact string "true" turns automatic display on.
                if (obj != null)
                    channel.setAutomaticDisplay(obj.equals("true"));
                else
                    channel.setAutomaticDisplay(false);

                obj = attrs.get("link");
                if (obj != null)
                    channel.setUrl(((String) obj));
                else
                    hasMissingUrl = true;

                obj = attrs.get("icon");
                if (obj != null)
                    channel.getImage().setExternalUrl(((String) obj));

                channels.add(channel);
            }

            return false;
        }

        boolean hasMissingUrl() {
            return hasMissingUrl;
        }
    }

    /**
     * Special BroadcastReceiver to receive broadcasts from RssSyncService.
     * Overriding classes can override the callback methods {@link #onResult()}, {@link #onError(String)} and {@link #onCancel()}.
     */
    public static class UpdateReceiver extends BroadcastReceiver {
        /**
         * When true, the receiver unregisters itself after the first broadcast it handles,
         * whatever its status.
         */
        private boolean unregisterAfterReceive;

        public UpdateReceiver() {
            this(false);
        }

        public UpdateReceiver(boolean unregisterAfterReceive) {
            this.unregisterAfterReceive = unregisterAfterReceive;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status extra yields -1, which falls to the default branch and is logged
            // only in debug builds.
            int status = intent.getIntExtra(EXTRA_RESULT_STATUS, -1);
            switch (status) {
                case RESULT_OK:
                    onResult();
                    break;
                case RESULT_CANCEL:
                    onCancel();
                    break;
                case RESULT_ERROR:
                    onError(intent.getStringExtra(EXTRA_ERROR_MESSAGE));
                    break;
                default:
                    if (AppUtils.isDebug())
                        Log.wtf("UpdateReceiver", "Received unknown result status " + status);
                    break;
            }
            if (unregisterAfterReceive) {
                unregister(context);
            }
        }

        public void register(Context context) {
            // Listens only for BROADCAST_RESULT_AVAILABLE on the in-process local broadcast
            // manager that the service sends to.
            LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(BROADCAST_RESULT_AVAILABLE));
        }

        public void unregister(Context context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }

        /**
         * Called when the update was finished successfully.
         */
        public void onResult() {

        }

        /**
         * Called when the update was canceled.
         */
        public void onCancel() {

        }

        /**
         * Called when one or more errors occured.
         * If parts of the update were performed, this method will be called before {@link #onResult()}
         *
         * @param errorMessage A human-readable error message
         */
        public void onError(@Nullable String errorMessage) {

        }
    }

    /**
     * Status values carried in EXTRA_RESULT_STATUS; each distinct code maps to exactly one
     * UpdateReceiver callback.
     */
    public static final int RESULT_OK = 1;

    public static final int RESULT_CANCEL = 2;

    public static final int RESULT_ERROR = 4;

    /**
     * Action of the local result broadcast; EXTRA_ERROR_MESSAGE is attached only with
     * RESULT_ERROR.
     */
    public static final String BROADCAST_RESULT_AVAILABLE = "rsssyncservice_result_available";
    public static final String EXTRA_RESULT_STATUS = "extra_result_status";
    public static final String EXTRA_ERROR_MESSAGE = "extra_error_message";
}
