/*
 * A service that receives traffic from a paired watch and routes it by path. Tracking messages are
 * decoded and forwarded to Webbug. An initial-sync data change starts InitialSyncTask on a new
 * thread. Channels under the internet-access prefix go to WearUtils.handleRequestWithWear.
 * Messages, data items and channels with any other path are ignored.
 */
package de.talnolor.wear;

import android.content.Context;

import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import de.talnolor.tracking.Webbug;
import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.SerializerUtils;
import de.talnolor.utils.TrackingUtils;

public class WearCommunicationListener extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        // The payload bytes go to the matching handler; unknown paths fall through with no action.
        switch (messageEvent.getPath()) {
            case "/talnolor/tracking/event":
                trackEventMessage(messageEvent.getData());
                break;
            case "/talnolor/tracking/screen":
                trackScreenMessage(messageEvent.getData());
                break;
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        for (DataEvent event : dataEvents) {
            // Deleted items are skipped; only changed items at the sync path start the task.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                switch (event.getDataItem().getUri().getPath()) {
                    case "/talnolor/config/initial_sync":
                        // Runs on its own thread, so this callback returns without waiting for the
                        // sync.
                        new Thread(new InitialSyncTask(this)).start();
                        break;
                }
            }
        }
    }

    private void trackEventMessage(byte[] data) {
        try {
            // The bytes are turned into a string and then deserialized into a TrackingEntry. Any
            // exception in decoding, casting or tracking drops the message without a trace.
            TrackingEntry entry = (TrackingEntry) SerializerUtils.deserializeFromString(ByteArrayTools.codeByteArrayToString(data));
            // Tracking is switched on before every forwarded event.
            Webbug.tryEnableTracking(getApplicationContext());
            Webbug.trackEvent(entry.getName(), TrackingUtils.convertParamsToArray(entry.getParams()));
        } catch (Exception ignored) {
        }
    }

    private void trackScreenMessage(byte[] data) {
        try {
            TrackingEntry entry = (TrackingEntry) SerializerUtils.deserializeFromString(ByteArrayTools.codeByteArrayToString(data));
            Webbug.tryEnableTracking(getApplicationContext());
            // Uses the same decoding as events; the screen call gets null as its first argument.
            Webbug.trackScreen(null, entry.getName(), TrackingUtils.convertParamsToArray(entry.getParams()));
        } catch (Exception e) {
        }
    }

    @Override
    public void onChannelOpened(ChannelClient.Channel channel) {
        super.onChannelOpened(channel);
        if (channel.getPath().startsWith("/talnolor/internetaccess/")) {
            WearUtils.handleRequestWithWear(this, channel);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the one from AppUtils.getContextWithLocale, so the service
        // resolves resources through it.
        super.attachBaseContext(AppUtils.getContextWithLocale(base));
    }
}
