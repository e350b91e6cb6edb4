package de.talnolor.ui.feedback;

import android.widget.RatingBar;

import de.talnolor.android.R;

/**
 * Keeps the rating of one of the screen's rating bars (told apart by its id) in the feedback. The
 * summary rating also goes to the view that opened the screen.
 */
class FeedbackRatingChangeListener implements RatingBar.OnRatingBarChangeListener {

    private final FeedbackConnectionScreen screen;
    private final int id;
    private final FeedbackData feedback;

    FeedbackRatingChangeListener(FeedbackConnectionScreen screen, int id, FeedbackData feedback) {
        this.screen = screen;
        this.id = id;
        this.feedback = feedback;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (id == R.id.haf_feedback_screen_ratingBar_summaryrating) {
            feedback.setTotalRating(rating);
            if (screen.ratingHolder != null) {
                screen.ratingHolder.setTotalRating(rating);
            }
        } else if (id == R.id.haf_feedback_screen_ratingBar_temperature) {
            feedback.setTemperature((int) rating);
        } else if (id == R.id.haf_feedback_screen_ratingBar_friendliness) {
            feedback.setFriendliness((int) rating);
        } else if (id == R.id.haf_feedback_screen_ratingBar_cleanness) {
            feedback.setCleanness((int) rating);
        }
    }
}
