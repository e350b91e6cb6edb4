/*
 * Keeps feedback in memory, grouped by journey ID, in a lazily created process-wide singleton.
 * save appends to the journey's list; each fetch starts a new thread and returns without waiting
 * for it. getOrGenerateFeedback fills a journey that has no entry with a random number of randomly
 * rated FeedbackData and stores that list, so later calls return the same list.
 */
package de.talnolor.ui.feedback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class FeedbackServerCommunicatorMock implements IFeedbackServer {

    private static FeedbackServerCommunicatorMock instance;
    /**
     * Maps a journey ID to every FeedbackData saved or generated for it; getOrGenerateFeedback
     * returns these LinkedLists directly, not copies.
     */
    private HashMap<String, List<FeedbackData>> feedbackByJourney = new HashMap<>();
    private List<String> journeyIds = new ArrayList<>();

    /**
     * synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized FeedbackServerCommunicatorMock getSingletonInstance() {
        if (instance == null) {
            instance = new FeedbackServerCommunicatorMock();
        }
        return instance;
    }

    private FeedbackServerCommunicatorMock() {
    }

    public void save(FeedbackData feedback) {
        List<FeedbackData> listInternal;
        // Appends to an existing list, which may hold generated entries if a fetch for that
        // journey ran first; otherwise starts a new list holding only this entry.
        if (feedbackByJourney.containsKey(feedback.getFeedbackID())) {
            listInternal = feedbackByJourney.get(feedback.getFeedbackID());
            listInternal.add(feedback);
        } else {
            listInternal = new LinkedList<>();
            listInternal.add(feedback);
            feedbackByJourney.put(feedback.getFeedbackID(), listInternal);
        }
        journeyIds.add(feedback.getFeedbackID());
    }

    public void fetch(Callback callback, String journeyId) {
        new SingleJourneyFetchThread(this, callback, journeyId).start();
    }

    public void fetch(Callback callback, List<String> journeyIds) {
        new JourneyListFetchThread(this, journeyIds, callback).start();
    }

    final void addAllFeedback(List<FeedbackData> internalList, List<FeedbackData> listToAdd) {
        for (FeedbackData data : listToAdd) {
            internalList.add(data);
        }
    }

    final List<FeedbackData> getOrGenerateFeedback(String journeyId) {
        // Simuliertes Feedback, keine echten Daten.
        if (!feedbackByJourney.containsKey(journeyId)) {
            int[] nFeedbackOptions = {0, 3, 0, 5, 8, 33, 11, 0, 9, 0, 0, 0};
            int[] totalRatingOptions = {0, 1, 2, 3, 3, 4, 4, 4, 5, 5, 5, 4};

            List<FeedbackData> irst = new LinkedList<>();

            // randomInt is inclusive at both ends, so randomInt(0, 11) yields 0 through 11 and
            // every index of the 12-entry array can be drawn.
            int doIt = nFeedbackOptions[randomInt(0, nFeedbackOptions.length - 1)];
            for (int i = 0; i < doIt; i++) {
                FeedbackData feedback = new FeedbackData(journeyId);
                feedback.setTotalRating(totalRatingOptions[randomInt(0, totalRatingOptions.length - 1)]);
                irst.add(feedback);
            }

            feedbackByJourney.put(journeyId, irst);
        }
        return feedbackByJourney.get(journeyId);
    }

    static void simulateDelay() {
        // Waits 50 to 900 ms inclusive; an interrupt ends the wait early and only prints the stack
        // trace.
        int miliSeconds = randomInt(50, 900);
        try {
            Thread.sleep(miliSeconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both bounds are inclusive: nextInt(max - min + 1) gives 0..max-min, which is then shifted by
     * min. For example, (50, 900) draws nextInt(851) and adds 50. Requires max >= min, since
     * nextInt rejects a bound below 1. A new Random is created on each call.
     */
    public static int randomInt(int min, int max) {
        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }
}
