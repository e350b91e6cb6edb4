/*
 * Creates and opens the SQLite file that holds the two smart-review tables, building each CREATE
 * statement from the contract's names. SQLiteOpenHelper calls onCreate once for a new file and
 * onOpen each time a connection opens. On writable opens, onOpen passes the database to the
 * optional storage manager so it can clean it.
 */
package de.talnolor.reviews.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import androidx.annotation.Nullable;

import de.talnolor.reviews.SmartReviewStorageManager;

public class SmartReviewDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "smartreview.db";

    private static final String SQL_CREATE_TRIGGEREVENTS =
            "CREATE TABLE " + SmartReviewContract.TriggerEvent.TABLE_NAME + " (" +
                    SmartReviewContract.TriggerEvent._ID + " INTEGER PRIMARY KEY," +
                    SmartReviewContract.TriggerEvent.COLUMN_NAME_TIMESTAMP + " INTEGER," +
                    SmartReviewContract.TriggerEvent.COLUMN_NAME_EVENTTYPE + " INTEGER," +
                    SmartReviewContract.TriggerEvent.COLUMN_NAME_APPVERSION + " INTEGER" + " )";

    /**
     * The timestamp is the primary key here, so SQLite rejects a second prompt-log row with the
     * same timestamp value as a duplicate.
     */
    private static final String SQL_CREATE_FEEDBACKPROMPTLOG =
            "CREATE TABLE " + SmartReviewContract.FeedbackPromptLog.TABLE_NAME + " (" +
                    SmartReviewContract.FeedbackPromptLog.COLUMN_NAME_TIMESTAMP + " INTEGER PRIMARY KEY," +
                    SmartReviewContract.FeedbackPromptLog.COLUMN_NAME_APPVERSION + " INTEGER" + " )";


    private final SmartReviewStorageManager storageManager;


    /**
     * storageManager may be null, in which case the open-time cleanup is skipped.
     */
    public SmartReviewDatabaseHelper(Context context, @Nullable SmartReviewStorageManager storageManager) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.storageManager = storageManager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TRIGGEREVENTS);
        db.execSQL(SQL_CREATE_FEEDBACKPROMPTLOG);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Cleanup is skipped on read-only connections, where writes would fail, and when no
        // storage manager was given.
        if (!db.isReadOnly() && storageManager != null) {
            storageManager.cleanDatabaseOnOpen(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
