/*
 * Receives the channel's input stream through onResult, reads and downloads on its own thread,
 * then asks the communicator for the channel's output stream and writes the answer. Every error,
 * from reading, downloading or writing, ends in onError, which closes the channel through
 * closeDataChannel with the error code.
 */
package de.talnolor.wear;

import android.content.Context;

import com.google.android.gms.wearable.ChannelClient;

import de.talnolor.app.InternetException;
import de.talnolor.net.NetworkSessionFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Answers a watch's internet request: reads the address that the watch wrote into the channel,
 * loads it through the phone's network session and writes the answer back into the channel. A failed
 * request closes the channel with the error as its reason.
 */
class ChannelRequestHandler implements WearDataLayerCommunicator.Callback<InputStream> {

    private final Context context;
    private final WearDataLayerCommunicator communicator;
    private final ChannelClient.Channel channel;

    ChannelRequestHandler(Context context, WearDataLayerCommunicator communicator, ChannelClient.Channel channel) {
        // Keeps the application context, so the worker thread holds no activity.
        this.context = context.getApplicationContext();
        this.communicator = communicator;
        this.channel = channel;
    }

    @Override
    public void onResult(InputStream input) {
        // Reading the stream and downloading block, so both run off the callback's thread.
        new Thread(() -> handle(input)).start();
    }

    @Override
    public void onError(int errorCode) {
        communicator.closeDataChannel(channel, errorCode);
    }

    private void handle(InputStream input) {
        final byte[] answer;
        try {
            // The whole input, read until end of stream, is taken as the URL in UTF-8.
            String url = new String(readAll(input), "UTF-8");
            answer = NetworkSessionFactory.createNetworkSession(context).downloadByteArray(url);
        } catch (IOException | InternetException e) {
            // Read, network and InternetException failures all close the channel as
            // ERROR_OPERATION_FAILED.
            onError(WearDataLayerCommunicator.ERROR_OPERATION_FAILED);
            return;
        }
        communicator.writeDataToChannel(channel, new WearDataLayerCommunicator.Callback<OutputStream>() {
            @Override
            public void onResult(OutputStream output) {
                // Try-with-resources closes the output after the write, so the answer ends with
                // the stream's end.
                try (OutputStream out = output) {
                    out.write(answer);
                } catch (IOException e) {
                    ChannelRequestHandler.this.onError(WearDataLayerCommunicator.ERROR_OPERATION_FAILED);
                }
            }

            @Override
            public void onError(int errorCode) {
                ChannelRequestHandler.this.onError(errorCode);
            }
        });
    }

    /**
     * Reads in 4096-byte blocks until read returns -1, then closes the stream.
     */
    static byte[] readAll(InputStream input) throws IOException {
        try (InputStream in = input) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
