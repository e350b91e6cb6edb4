/*
 * Opens the local push.db SQLite database and creates its single channels table when the file is
 * first created. The table and column names defined here are the ones ChannelDatabase uses to read
 * and write channel rows.
 */
package de.talnolor.notification.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChannelDbHelper extends SQLiteOpenHelper {

    public static final String CHANNELS_TABLE = "channels";
    public static final String CHANNELS_ID_COL = "id";
    public static final String CHANNELS_NAME_COL = "name";
    public static final String CHANNELS_ADDRESS_COL = "address";
    public static final String CHANNELS_TYPE_COL = "type";
    public static final String CHANNELS_SUBSCRIPTION_TYPES_COL = "subscription_types";
    /**
     * The subtitle is stored in the column named "language".
     */
    public static final String CHANNELS_SUBTITLE_COL = "language";
    public static final String CHANNELS_OPTIONS_COL = "options";
    public static final String CHANNELS_ACTIVE_COL = "active";

    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "push.db";
    /**
     * Because id is the primary key, ChannelDatabase's CONFLICT_REPLACE inserts overwrite the row
     * with the same id. subscription_types is NOT NULL, and an empty category list is stored as
     * "", which satisfies that rule.
     */
    private static final String CHANNELS_CREATE_QUERY = "CREATE TABLE " + CHANNELS_TABLE + " (" +
            CHANNELS_ID_COL + " TEXT PRIMARY KEY," +
            CHANNELS_NAME_COL + " TEXT NOT NULL," +
            CHANNELS_ADDRESS_COL + " TEXT," +
            CHANNELS_ACTIVE_COL + " INTEGER," +
            CHANNELS_TYPE_COL + " TEXT NOT NULL," +
            CHANNELS_SUBSCRIPTION_TYPES_COL + " TEXT NOT NULL," +
            CHANNELS_SUBTITLE_COL + " TEXT," +
            CHANNELS_OPTIONS_COL + " TEXT" + ")";

    public static ChannelDbHelper instance;

    public ChannelDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static ChannelDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so the shared helper does not hold on to a
            // shorter-lived context passed in by a caller.
            instance = new ChannelDbHelper(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL(CHANNELS_CREATE_QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
