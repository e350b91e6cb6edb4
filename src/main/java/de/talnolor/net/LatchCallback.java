package de.talnolor.net;

import java.util.concurrent.CountDownLatch;

/**
 * Releases the caller that waits for the watch's request, whether it ended with an answer or not;
 * without one the session's data is empty.
 */
class LatchCallback implements WearNetworkSession.ICommunicatorCallback {

    private final WearNetworkSession session;
    private final CountDownLatch latch;

    LatchCallback(WearNetworkSession session, CountDownLatch latch) {
        this.session = session;
        this.latch = latch;
    }

    @Override
    public void onResult() {
        latch.countDown();
    }

    @Override
    public void onError(Exception ex) {
        session.data = null;
        latch.countDown();
    }
}
