/*
 * Encodes the request body as UTF-8, writes it to the channel's output stream and closes that
 * stream before reporting success. Write failures and channel error codes both reach the
 * callback's onError as an IOException.
 */
package de.talnolor.net;

import de.talnolor.wear.WearDataLayerCommunicator;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the request into the channel and closes its output, so that the phone sees its end.
 */
class WriteChannelCallback implements WearDataLayerCommunicator.Callback<OutputStream> {

    private final WearNetworkSession session;
    private final WearNetworkSession.ICommunicatorCallback callback;
    private final String requestBody;

    WriteChannelCallback(WearNetworkSession session, WearNetworkSession.ICommunicatorCallback callback, String requestBody) {
        this.session = session;
        this.callback = callback;
        this.requestBody = requestBody;
    }

    @Override
    public void onResult(OutputStream output) {
        // The try-with-resources closes the stream before onResult runs, so the phone sees the end
        // of the request before the answer is read.
        try (OutputStream out = output) {
            out.write(requestBody.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            callback.onError(e);
            // Returning here stops onResult from following onError.
            return;
        }
        callback.onResult();
    }

    @Override
    public void onError(int errorCode) {
        callback.onError(new IOException("channel not writable: " + errorCode));
    }
}
