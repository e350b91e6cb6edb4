package de.talnolor.ui.feedback;

import java.util.List;

public interface IFeedbackServer {
    void save(FeedbackData feedback);

    void fetch(Callback callback, String journeyId);

    void fetch(Callback callback, List<String> journeyIds);

    /**
     * A callback is used to return feedback data to the originally requesting party
     */
    interface Callback {
        /**
         * resultList may be null or empty. Both result views treat either as no data.
         */
        void setData(List<FeedbackData> resultList);
    }
}
