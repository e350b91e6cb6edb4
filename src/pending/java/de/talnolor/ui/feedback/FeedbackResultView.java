/*
 * Shows the average passenger rating of one journey section. updateView, effective only once,
 * derives the journey ID from the ConSection and asks the feedback server for that journey's
 * feedback. The server answers through ResultCallback, which clears the fetching flag and posts
 * the average or a no-data runnable to the main looper. The view starts hidden and fetches again
 * on every later attach to a window while no fetch is running.
 */
package de.talnolor.ui.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.ConSection;

import java.util.List;

public class FeedbackResultView extends LinearLayout {

    TextView textView;
    RatingBar ratingBar;

    private IFeedbackServer server;
    private String journeyId;
    private final ResultCallback callback = new ResultCallback();
    private boolean fetching;

    protected boolean isInitialized;

    public FeedbackResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public FeedbackResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public FeedbackResultView(Context context) {
        this(context, null);
    }

    private void setup() {
        setVisibility(GONE);
        inflateViews();
    }

    private void inflateViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_feedback_result, this, true);
        ratingBar = findViewById(R.id.haf_feedback_result_stars);
        textView = findViewById(R.id.haf_feedback_result_text);
    }

    // this should be the only thing needed to populate the view
    public void updateView(TalnolorContext context, ConSection con) {
        if (!isInitialized) {
            isInitialized = true;
            server = FeedbackServerCommunicatorMock.getSingletonInstance();
            // getJourneyID requires con to be a JourneyConSection and throws ClassCastException
            // otherwise.
            journeyId = FeedbackConnectionScreen.getJourneyID(con);
            fetchData();
        }
    }

    private void fetchData() {
        // Keeps an attach during a running request from starting a second request.
        if (!fetching) {
            server.fetch(callback, journeyId);
            fetching = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before updateView there is no journey ID; afterwards every re-attach refreshes the
        // result.
        if (isInitialized) {
            fetchData();
        }
    }

    class ResultCallback implements IFeedbackServer.Callback {
        @Override
        public void setData(List<FeedbackData> resultList) {
            // Cleared before posting, so the next attach may fetch again.
            fetching = false;
            // Null and empty results both post the no-data runnable with isError false, so
            // averageRating never sees an empty list.
            if (resultList != null && resultList.size() != 0) {
                postResult(resultList);
            } else {
                postNoData(false);
            }
        }
    }

    /**
     * Arithmetic mean of the total ratings: for example, 2 and 5 give 7 / 2 = 3.5.
     */
    private float averageRating(List<FeedbackData> list) {
        float ratingSum = 0.0F;
        for (FeedbackData data : list) {
            ratingSum += data.getTotalRating();
        }
        return ratingSum / (float) list.size();
    }

    private void postResult(List<FeedbackData> resultList) {
        float average = averageRating(resultList);
        // The average is computed on the callback's thread and then posted to the main looper with
        // the list.
        new Handler(Looper.getMainLooper()).post(new ResultPostRunnable(this, resultList, average));
    }

    private void postNoData(boolean isError) {
        new Handler(Looper.getMainLooper()).post(new ResultNoDataRunnable(this, isError));
    }

}
