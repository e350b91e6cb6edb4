/*
 * Compact star bar plus a button that opens a FeedbackConnectionScreen for one connection section.
 * The constructors inflate the layout and attach FeedbackButtonRatingListener to the stars. The
 * open-screen click listener is attached only in bind, so the button does nothing until updateView
 * has supplied the TalnolorContext and ConSection. The view acts as TotalRatingHolder for the
 * screen it opens, so that screen's summary rating starts from the stars shown here.
 */
package de.talnolor.ui.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.ConSection;

public class FeedbackButtonView extends LinearLayout implements FeedbackConnectionScreen.TotalRatingHolder {
    private View feedbackButton;

    /**
     * Makes bind run only once; later updateView calls with another context or section are
     * ignored.
     */
    private boolean initialized;

    private ConSection connection;
    private TalnolorContext context;
    private RatingBar ratingBar;

    public FeedbackButtonView(Context context) {
        this(context, null);
    }

    public FeedbackButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FeedbackButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_feedback, this, true);
        feedbackButton = findViewById(R.id.haf_feedback_button);
        initRatingBar();
    }

    private void initRatingBar() {
        ratingBar = findViewById(R.id.haf_feedback_button_stars);
        ratingBar.setOnRatingBarChangeListener(new FeedbackButtonRatingListener(this));
    }

    private void bind(TalnolorContext context, ConSection connection) {
        if (!this.initialized) {

            this.connection = connection;
            this.context = context;
            setOnClickListeners();

            initialized = true;
        }
    }

    private void setOnClickListeners() {
        feedbackButton.setOnClickListener(new OpenFeedbackClickListener(this));
    }

    /**
     * Reachable only through the listener set in bind, so context and connection are set whenever
     * this runs. The current screen becomes the new screen's back screen. This view is registered
     * as holder before showView, so the holder is in place whenever the screen builds its view.
     */
    final void showFeedbackScreen() {
        FeedbackConnectionScreen feedbackConnectionScreen = new FeedbackConnectionScreen(context, context.getTalnolorViewNavigation().getCurrentScreen(true), connection);
        feedbackConnectionScreen.setTotalRatingHolder(this);
        context.getTalnolorViewNavigation().showView(feedbackConnectionScreen, context.getTalnolorViewNavigation().getCurrentScreen(true), 7);
    }

    /**
     * Binds this view to the ConSection the user wants to rate.
     * Only the first call has an effect.
     *
     * @param context    a reference to the TalnolorContext
     * @param connection the ConSection the user wants to rate.
     */
    public void updateView(TalnolorContext context, ConSection connection) {
        bind(context, connection);
    }

    public void setTotalRating(float rating) {
        ratingBar.setRating(rating);
    }

    /**
     * Reads the global config on each call; nothing is cached.
     */
    public static boolean isFeedbackEnabled() {
        return TalnolorConfig.getInstance().passengerFeedbackEnabled();
    }

    /**
     * Reads the stars directly; FeedbackConnectionScreen uses this to prefill its summary rating.
     */
    public float getTotalRating() {
        return ratingBar.getRating();
    }
}
