package de.talnolor.ui.feedback;

/**
 * Fetches the feedback of one journey from the in-memory feedback store after a simulated
 * network delay and hands it to the callback on this thread.
 */
class SingleJourneyFetchThread extends Thread {

    private final FeedbackServerCommunicatorMock server;
    private final IFeedbackServer.Callback callback;
    private final String journeyId;

    SingleJourneyFetchThread(FeedbackServerCommunicatorMock server, IFeedbackServer.Callback callback, String journeyId) {
        this.server = server;
        this.callback = callback;
        this.journeyId = journeyId;
    }

    @Override
    public void run() {
        FeedbackServerCommunicatorMock.simulateDelay();
        callback.setData(server.getOrGenerateFeedback(journeyId));
    }
}
