/*
 * Routes this session's HTTP downloads through a Wear data-layer channel instead of a direct
 * connection. downloadByteArrayHTTP blocks the caller on a one-count latch while loadUrl asks the
 * communicator to open a channel on a time-stamped path. It then returns the inherited data field.
 * readChannel and writeChannel act on the shared channel field, so that field must be set before
 * they run. kill closes any open channel before the superclass teardown.
 */
package de.talnolor.net;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.wearable.ChannelClient;

import de.talnolor.utils.AppUtils;
import de.talnolor.wear.WearDataLayerCommunicator;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class WearNetworkSession extends HttpNetworkSession {

    private final WearDataLayerCommunicator communicator;
    /**
     * Shared by the read, write and close steps. While it is still null, closeChannel sends
     * nothing to the communicator.
     */
    ChannelClient.Channel channel;
    Executor executor;

    WearNetworkSession(Context context) {
        super(context);
        communicator = WearDataLayerCommunicator.getInstance(context);
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public byte[] downloadByteArrayHTTP(String sUrl) throws InterruptedException {
        // A count of one means a single countDown from the callback side releases the waiting
        // thread.
        CountDownLatch latch = new CountDownLatch(1);
        loadUrl(sUrl, new LatchCallback(this, latch));
        // Waits with no timeout, so the calling thread stays blocked until the latch reaches zero
        // or the thread is interrupted.
        latch.await();
        // The result is read from the session's inherited data field, not from a local value, so
        // it must be filled before the latch is released.
        return data;
    }

    private void loadUrl(String url, @NonNull ICommunicatorCallback callback) {
        // A cancelled session reports an error and returns without opening a channel.
        if (isCanceled()) {
            callback.onError(new InterruptedException("Session canceled"));
            return;
        }

        if (AppUtils.isDebug()) {
            Log.e("URL", url);
        }

        // The caller's callback is wrapped so that opening the channel comes first and the caller
        // is only notified afterwards.
        openChannel(new UrlRequestCallback(this, callback));
    }

    private void openChannel(@NonNull ICommunicatorCallback callback) {
        // Each open request gets a fresh path from followRedirect.
        communicator.openDataChannel(followRedirect(), new OpenChannelCallback(this, callback));
    }

    /**
     * The current time in milliseconds makes each channel path unique per millisecond, e.g.
     * "/talnolor/internetaccess/" followed by the millis value.
     */
    private String followRedirect() {
        return "/talnolor/internetaccess/" + System.currentTimeMillis();
    }

    final void readChannel(@NonNull ICommunicatorCallback callback) {
        communicator.readDataFromChannel(channel, new ReadChannelCallback(this, callback));
    }

    final void writeChannel(@NonNull ICommunicatorCallback callback) {
        // The session's inherited url field, not a parameter, becomes the payload written to the
        // channel.
        final String requestBody = this.url;
        communicator.writeDataToChannel(channel, new WriteChannelCallback(this, callback, requestBody));
    }

    @Override
    public synchronized void kill() {
        // Reason code 4 is passed to the communicator. The channel is closed before the superclass
        // kill, and both methods hold the session lock.
        closeChannel(4);
        super.kill();
    }

    private synchronized void closeChannel(final int reason) {
        if (channel != null) {
            communicator.closeDataChannel(channel, reason);
        }
    }

    /**
     * Completion contract for channel steps: onResult signals success, and onError carries the
     * failure, as loadUrl does for a cancelled session.
     */
    public interface ICommunicatorCallback {
        void onResult();

        void onError(Exception ex);
    }


}
