/*
 * Opens the push database "push.db" at version 1 and builds its channels table from the
 * PushContract names. Callers get one shared helper through getInstance. Each openDatabase call
 * must be paired with a closeDatabase call. The helper counts how many callers hold the database
 * open and closes it only when the last one releases it.
 */
package de.talnolor.notification.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushStorageDbHelper extends SQLiteOpenHelper {

    /**
     * The shared helper that getInstance creates on its first call and returns on every later
     * call.
     */
    private static PushStorageDbHelper instance;

    /**
     * How many openDatabase calls have not yet been matched by closeDatabase. Both methods are
     * synchronized, so this count is guarded by the helper's lock.
     */
    private int openCount;

    public PushStorageDbHelper(Context context) {
        super(context, "push.db", null, 1);
    }

    /**
     * Keeps the application context rather than the context passed in, so the long-lived instance
     * does not hold on to a shorter-lived context.
     */
    public static PushStorageDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PushStorageDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCount++;
        return this.getWritableDatabase();
    }

    /**
     * Closes the database only when the count drops to zero. For example, two openDatabase calls
     * and one close leave the count at 1, so the database stays open for the other holder. The
     * second close brings it to 0 and closes it.
     */
    public synchronized void closeDatabase(SQLiteDatabase database) {
        openCount--;
        if (openCount == 0 && database != null && database.isOpen()) {
            database.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only id, name, type and subscription_types are enforced by the schema. The id is the
        // primary key, so a second insert with the same id fails. Name, type and subscription
        // types are NOT NULL. The active flag is stored as an INTEGER.
        String sqlChannel = "CREATE TABLE " + PushContract.Channels.TABLE_NAME + " (" +
                PushContract.Channels.COLUMN_ID + " TEXT PRIMARY KEY," +
                PushContract.Channels.COLUMN_NAME + " TEXT NOT NULL," +
                PushContract.Channels.COLUMN_ADDRESS + " TEXT," +
                PushContract.Channels.COLUMN_ACTIVE + " INTEGER," +
                PushContract.Channels.COLUMN_TYPE + " TEXT NOT NULL," +
                PushContract.Channels.COLUMN_SUBSCRIPTION_TYPES + " TEXT NOT NULL," +
                PushContract.Channels.COLUMN_LANGUAGE + " TEXT," +
                PushContract.Channels.COLUMN_OPTIONS + " TEXT)";
        db.execSQL(sqlChannel);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
