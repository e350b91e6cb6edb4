package de.talnolor.reviews.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.talnolor.reviews.TriggerLog;

/**
 * Relational database for storing feedback trigger events
 */
public class ReviewDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_FILE_NAME = "smartreview.db";

    public final TriggerLog listener;

    public ReviewDbHelper(Context context, TriggerLog l) {
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
        listener = l;
    }

    /**
     * This is where creation of tables should happen.
     *
     * @param db The database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // this is where we create the tables
        db.execSQL("CREATE TABLE triggerevents (_id INTEGER PRIMARY KEY,timestamp INTEGER,eventtype INTEGER,appversion INTEGER )");
        // timestamp is the primary key, so two prompt records with the same timestamp conflict.
        db.execSQL("CREATE TABLE FeedbackPromptLog (timestamp INTEGER PRIMARY KEY,appversion INTEGER )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // This runs on every writable open, not only when the file is first created, so
        // listener.onCreate must cope with tables that already exist.
        if (!db.isReadOnly() && listener != null) {
            listener.onCreate(db);
        }
    }
}
