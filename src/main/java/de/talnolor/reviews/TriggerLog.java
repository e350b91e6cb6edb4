package de.talnolor.reviews;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Storage implementation detail for trigger events.
 */
public abstract class TriggerLog {

    /**
     * Schema hook. Both implementations shown leave it empty.
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * Called by the {@link SmartReviewManager} once for every {@link SmartReviewManager#logTriggerEvent(int)} call.
     * The {@link TriggerLog} implementation may decide whether or not to write the trigger event to the database.
     * Implementing {@link TriggerLog} classes should return true if the event should be written to the database.
     *
     * @param event The content values describing the event
     * @param db    The database the trigger event will be written to.
     * @return Return true if the trigger event should be written to the database, false otherwise.
     */
    public abstract boolean shouldLogTrigger(ContentValues event, SQLiteDatabase db);

    /**
     * Called by the {@link SmartReviewManager} when the display of the feedback prompt is logged.
     * Any information required for deciding whether a trigger event should be logged or written to the database
     * (as decided by the {@link TriggerLog#shouldLogTrigger} implementation) should be cleared by the implementation
     * of this method.
     *
     * @param db The database.
     */
    public abstract void clearTriggerEvents(SQLiteDatabase db);

    /**
     * An implementation of {@link TriggerLog} that does nothing. {@link #shouldLogTrigger} will always return false,
     * so nothing will be written to the database.
     */
    public static final class NoOpTriggerLog extends TriggerLog {

        /**
         * Used when Smart Review is disabled. Since no rows are ever written, the eligibility
         * query finds no events and prompting stays off.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        /**
         * Always returns false.
         *
         * @return false.
         */
        @Override
        public boolean shouldLogTrigger(ContentValues event, SQLiteDatabase db) {
            return false;
        }

        /**
         * Nothing to clear, because nothing is stored.
         */
        @Override
        public void clearTriggerEvents(SQLiteDatabase db) {

        }
    }

}
