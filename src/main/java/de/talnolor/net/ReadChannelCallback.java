/*
 * Drains the channel's input stream in 4096-byte chunks into memory, stores the bytes on the
 * session and then reports success to the session's callback, while read failures and channel
 * error codes both reach onError as an IOException.
 */
package de.talnolor.net;

import de.talnolor.wear.WearDataLayerCommunicator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the phone's answer from the channel up to its end into the session's data.
 */
class ReadChannelCallback implements WearDataLayerCommunicator.Callback<InputStream> {

    private final WearNetworkSession session;
    private final WearNetworkSession.ICommunicatorCallback callback;

    ReadChannelCallback(WearNetworkSession session, WearNetworkSession.ICommunicatorCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onResult(InputStream input) {
        // The try-with-resources closes the channel's input stream whether the read ends normally
        // or fails.
        try (InputStream in = input) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The data is set only once the whole stream is read, so a failed read leaves
            // session.data unchanged.
            session.data = out.toByteArray();
        } catch (IOException e) {
            callback.onError(e);
            // Returning here stops onResult from following onError.
            return;
        }
        callback.onResult();
    }

    @Override
    public void onError(int errorCode) {
        callback.onError(new IOException("channel not readable: " + errorCode));
    }
}
