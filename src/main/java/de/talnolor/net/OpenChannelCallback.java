package de.talnolor.net;

import com.google.android.gms.wearable.ChannelClient;

import de.talnolor.wear.WearDataLayerCommunicator;

import java.io.IOException;

/**
 * Keeps the channel that the data layer opened to the phone in the session, then goes on.
 */
class OpenChannelCallback implements WearDataLayerCommunicator.Callback<ChannelClient.Channel> {

    private final WearNetworkSession session;
    private final WearNetworkSession.ICommunicatorCallback callback;

    OpenChannelCallback(WearNetworkSession session, WearNetworkSession.ICommunicatorCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onResult(ChannelClient.Channel channel) {
        session.channel = channel;
        callback.onResult();
    }

    @Override
    public void onError(int errorCode) {
        callback.onError(new IOException("channel not opened: " + errorCode));
    }
}
