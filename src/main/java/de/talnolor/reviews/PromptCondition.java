package de.talnolor.reviews;

import android.database.sqlite.SQLiteDatabase;

/**
 * A PromptCondition determines if and when the smart review feedback is presented.
 */
public abstract class PromptCondition {

    /**
     * Returns true if the user should be prompted for feedback.
     *
     * @param database     SQLiteDatabase instance to read trigger events from.
     * @param reviewManager A reference to the owning SmartReviewManager instance.
     * @return True if the app should prompt the user for feedback
     */
    public abstract boolean shouldPrompt(SQLiteDatabase database, SmartReviewManager reviewManager);

    /**
     * Disables prompting of the user.
     */
    public static class Disabled extends PromptCondition {

        /**
         * Chosen when SMARTREVIEW_ENABLED is false; never touches the database.
         */
        @Override
        public boolean shouldPrompt(SQLiteDatabase database, SmartReviewManager reviewManager) {
            return false;
        }
    }
}
