package de.talnolor.ui.feedback;

import java.util.LinkedList;
import java.util.List;

/**
 * Fetches the feedback of several journeys from the in-memory feedback store after a simulated
 * network delay and hands all of it, as one list, to the callback on this thread.
 */
class JourneyListFetchThread extends Thread {

    private final FeedbackServerCommunicatorMock server;
    private final List<String> journeyIds;
    private final IFeedbackServer.Callback callback;

    JourneyListFetchThread(FeedbackServerCommunicatorMock server, List<String> journeyIds, IFeedbackServer.Callback callback) {
        this.server = server;
        this.journeyIds = journeyIds;
        this.callback = callback;
    }

    @Override
    public void run() {
        FeedbackServerCommunicatorMock.simulateDelay();
        List<FeedbackData> result = new LinkedList<>();
        for (String journeyId : journeyIds) {
            server.addAllFeedback(result, server.getOrGenerateFeedback(journeyId));
        }
        callback.setData(result);
    }
}
