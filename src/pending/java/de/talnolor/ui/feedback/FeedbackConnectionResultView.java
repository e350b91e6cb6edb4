/*
 * Shows the average passenger rating across all journey sections of a Connection. The view starts
 * hidden. updateView, effective only once, collects the journey IDs of the connection's
 * JourneyConSection sections and asks the feedback server for them. The callback clears the
 * fetching flag and posts either the average or a no-data runnable through a Handler on the main
 * looper. Each later attach to a window fetches again unless a fetch is still running.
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
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.JourneyConSection;

import java.util.LinkedList;
import java.util.List;

public class FeedbackConnectionResultView extends LinearLayout {

    TextView textView;
    RatingBar ratingBar;

    private IFeedbackServer server;
    private Connection connection;
    private final ConnectionResultCallback callback = new ConnectionResultCallback();
    /**
     * volatile because the callback, which may run off the UI thread since it posts its results to
     * the main looper, writes it, while fetchData reads it.
     */
    private volatile boolean fetching;

    protected boolean isInitialized;

    public FeedbackConnectionResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public FeedbackConnectionResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public FeedbackConnectionResultView(Context context) {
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
    public void updateView(Connection connection) {
        // Only the first call stores the connection and starts a fetch; later calls, even with
        // another connection, change nothing.
        if (!isInitialized) {
            isInitialized = true;
            server = FeedbackServerCommunicatorMock.getSingletonInstance();
            this.connection = connection;
            fetchData();
        }
    }

    private void fetchData() {
        if (!fetching) {
            List<String> journeyIds = new LinkedList<>();
            int max = connection.getSectionCount();
            for (int i = 0; i < max; i++) {
                ConSection section = connection.getSection(i);
                // Sections that are not JourneyConSection are skipped because getJourneyID accepts
                // only that type; a connection without any such section still fetches, with an
                // empty list.
                if (section instanceof JourneyConSection) {
                    String id = FeedbackConnectionScreen.getJourneyID(section);
                    journeyIds.add(id);
                }
            }

            // Set before the request starts, so a callback that arrives quickly clears the flag
            // afterwards instead of being overwritten.
            fetching = true;
            server.fetch(callback, journeyIds);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before updateView there is nothing to fetch; afterwards every re-attach refreshes the
        // result.
        if (isInitialized) {
            fetchData();
        }
    }

    class ConnectionResultCallback implements IFeedbackServer.Callback {
        @Override
        public void setData(List<FeedbackData> resultList) {
            fetching = false;
            // Null and empty results both post the no-data runnable with isError false, so
            // averageRating only ever gets a non-empty list and never divides by zero.
            if (resultList != null && resultList.size() != 0) {
                postResult(resultList);
            } else {
                postNoData(false);
            }
        }
    }

    /**
     * Arithmetic mean of the total ratings: for example, 3, 4 and 5 sum to 12, giving 12 / 3 =
     * 4.0.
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
        // The average is computed on the calling thread; the list and the value are then handed to
        // the main thread through a new Handler on the main looper.
        new Handler(Looper.getMainLooper()).post(new ConnectionResultPostRunnable(this, resultList, average));
    }

    private void postNoData(boolean isError) {
        new Handler(Looper.getMainLooper()).post(new ConnectionNoDataRunnable(this, isError));
    }

}
