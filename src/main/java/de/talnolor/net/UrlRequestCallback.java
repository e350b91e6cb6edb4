/*
 * Runs the request in two steps once the channel opens: the session writes to the channel, and
 * only after that write succeeds does it read, passing the outer callback to the read. A failure
 * at any step goes straight to the outer callback's onError.
 */
package de.talnolor.net;

/**
 * Once the channel is open, writes the request's address into it and then reads the answer.
 */
class UrlRequestCallback implements WearNetworkSession.ICommunicatorCallback {

    private final WearNetworkSession session;
    private final WearNetworkSession.ICommunicatorCallback callback;

    UrlRequestCallback(WearNetworkSession session, WearNetworkSession.ICommunicatorCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onResult() {
        // This order makes the read start only after the write has succeeded.
        session.writeChannel(new WearNetworkSession.ICommunicatorCallback() {
            @Override
            public void onResult() {
                session.readChannel(callback);
            }

            @Override
            public void onError(Exception ex) {
                callback.onError(ex);
            }
        });
    }

    @Override
    public void onError(Exception ex) {
        callback.onError(ex);
    }
}
