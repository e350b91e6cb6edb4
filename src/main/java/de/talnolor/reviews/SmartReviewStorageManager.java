package de.talnolor.reviews;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * The SmartReviewStorageManager decides whether an event is stored into the database
 * and handles other modifications of the stored data.
 */
public abstract class SmartReviewStorageManager {

    /**
     * Defines whether a rating event should be stored in the database.
     *
     * @param values The ContentValues containing the information about the rating event
     *               (event type, timestamp and app version).
     * @param db     The database the event would be stored in.
     * @return Whether the event should be stored.
     */
    public abstract boolean shouldStoreEvent(ContentValues values,
                                             SQLiteDatabase db);

    /**
     * Called after the feedback dialog was shown, so that information which is no
     * longer relevant may be deleted.
     *
     * @param db The database
     */
    public abstract void cleanDatabaseOnDialogShown(SQLiteDatabase db);

    /**
     * Called after the database was opened, so that information which is no
     * longer relevant may be deleted.
     *
     * @param db The database
     */
    public abstract void cleanDatabaseOnOpen(SQLiteDatabase db);

    /**
     * No-op variant of the storage manager which never stores events.
     */
    static final class NoOpSmartReviewStorageManager extends SmartReviewStorageManager {

        /**
         * Never stores, so the trigger table stays empty while smart reviews are disabled.
         */
        @Override
        public boolean shouldStoreEvent(ContentValues values,
                                        SQLiteDatabase db) {
            return false;
        }

        /**
         * Both cleanups do nothing, since nothing is ever stored.
         */
        @Override
        public void cleanDatabaseOnDialogShown(SQLiteDatabase db) {
            //No op
        }

        @Override
        public void cleanDatabaseOnOpen(SQLiteDatabase db) {
            //No op
        }
    }
}
