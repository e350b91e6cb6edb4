/*
 * Creates and migrates the SQLite database that holds RSS images, channels and items, through one
 * shared SQLiteOpenHelper. getInstance hands out a single instance bound to the application
 * context. The framework calls onCreate on a fresh database, and onUpgrade or onDowngrade when the
 * stored version differs from DATABASE_VERSION. Upgrades add columns step by step, while other
 * version changes drop and rebuild all three tables.
 */
package de.talnolor.data.rss.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import de.talnolor.data.rss.db.RssStorageContract.Channel;
import de.talnolor.data.rss.db.RssStorageContract.Images;
import de.talnolor.data.rss.db.RssStorageContract.Item;

public class RssStorageDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes the framework call onUpgrade on existing databases, so each new step must
     * be added there.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "rss.db";
    /**
     * Already contains every column that the upgrades add, so a fresh database at version 4 never
     * runs an ALTER.
     */
    private static final String CREATE_CHANNELS_TABLE = "CREATE TABLE " + Channel.TABLE_NAME + " (" +
            Channel.COLUMN_ID + " TEXT PRIMARY KEY," +
            Channel.COLUMN_NAME + " TEXT NOT NULL," +
            Channel.COLUMN_LINK + " TEXT," +
            Channel.COLUMN_URL + " TEXT NOT NULL," +
            Channel.COLUMN_SUBSCRIBABLE + " INTEGER DEFAULT 0," +
            Channel.COLUMN_AUTO_DISPLAY + " INTEGER DEFAULT 0," +
            Channel.COLUMN_DESCRIPTION + " TEXT," +
            Channel.COLUMN_PUBLISH_DATE + " INTEGER," +
            Channel.COLUMN_LIST_POSITION + " INTEGER DEFAULT 1," +
            Channel.COLUMN_ICON + " INTEGER," +
            "pushId TEXT," +
            Channel.COLUMN_HAS_UNREAD + " INTEGER DEFAULT 0," +
            Channel.COLUMN_AUTOSUBSCRIBED + " INTEGER DEFAULT 0," +
            Channel.COLUMN_HAS_SUBSCRIBED + " INTEGER DEFAULT 0," +
            "FOREIGN KEY(" + Channel.COLUMN_ICON + ") REFERENCES " + Images.TABLE_NAME + "(" + BaseColumns._ID + ")" +
            ")";
    private static final String CREATE_ITEMS_TABLE = "CREATE TABLE " + Item.TABLE_NAME + " (" +
            Item.COLUMN_GUID + " TEXT PRIMARY KEY," +
            Item.COLUMN_CHANNEL + " TEXT NOT NULL," +
            Item.COLUMN_TITLE + " TEXT," +
            Item.COLUMN_LINK_URL + " TEXT," +
            Item.COLUMN_DESCRIPTION + " TEXT," +
            Item.COLUMN_PUBLISH_DATE + " INTEGER," +
            Item.COLUMN_IMAGE + " INTEGER," +
            Item.COLUMN_CATEGORY + " TEXT," +
            Item.COLUMN_READ_DATE + " INTEGER DEFAULT -1," +
            Item.COLUMN_LIST_POSITION + " INTEGER DEFAULT 1," +
            "FOREIGN KEY(" + Item.COLUMN_CHANNEL + ") REFERENCES " + Channel.TABLE_NAME + "(" + Channel.COLUMN_ID + ")," +
            "FOREIGN KEY(" + Item.COLUMN_IMAGE + ") REFERENCES " + Images.TABLE_NAME + "(" + BaseColumns._ID + ")" +
            ")";

    /**
     * Created lazily, guarded by the synchronized getInstance.
     */
    private static RssStorageDbHelper instance;

    private RssStorageDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized RssStorageDbHelper getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the singleton does not keep an Activity alive.
            instance = new RssStorageDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void onCreate(SQLiteDatabase db) {
        Log.d("RSSDatabase", "Creating Database for images");
        // Images is created first because the channel and item tables declare foreign keys to it.
        String SQL_CREATE_IMAGES_TABLE = "CREATE TABLE " + Images.TABLE_NAME + " (" +
                BaseColumns._ID + " TEXT PRIMARY KEY," +
                Images.COLUMN_URL + " TEXT," +
                Images.COLUMN_EXTERNAL_URL + " TEXT," +
                Images.COLUMN_DATA + " BLOB" +
                ")";
        db.execSQL(SQL_CREATE_IMAGES_TABLE);
        Log.d("RSSDatabase", "Creating Database for channels");
        db.execSQL(CREATE_CHANNELS_TABLE);
        Log.d("RSSDatabase", "Creating Database for items");
        db.execSQL(CREATE_ITEMS_TABLE);
        Log.d("RSSDatabase", "Creating Database for read log");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps are cumulative: upgrading from 1 to 4 runs all three branches in order.
        if (oldVersion <= 1 && newVersion >= 2) {
            db.execSQL("ALTER TABLE " + Channel.TABLE_NAME + " ADD COLUMN " + Channel.COLUMN_LINK + " TEXT");
        }
        if (oldVersion <= 2 && newVersion >= 3) {
            db.execSQL("ALTER TABLE " + Channel.TABLE_NAME + " ADD COLUMN " + Channel.COLUMN_HAS_UNREAD + " INTEGER DEFAULT 0");
        }
        // Any call where this last step does not apply, such as a downgrade from 4 to 3, falls
        // into else and rebuilds the schema, losing all stored channels, items and images.
        if (oldVersion <= 3 && newVersion >= 4) {
            db.execSQL("ALTER TABLE " + Channel.TABLE_NAME + " ADD COLUMN " + Channel.COLUMN_AUTOSUBSCRIBED + " INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE " + Channel.TABLE_NAME + " ADD COLUMN " + Channel.COLUMN_HAS_SUBSCRIBED + " INTEGER DEFAULT 0");
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + Item.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + Channel.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + Images.TABLE_NAME);
            onCreate(db);
        }
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reuses onUpgrade; since oldVersion is above newVersion, the version-4 step cannot match
        // and the tables are dropped and recreated.
        onUpgrade(db, oldVersion, newVersion);
    }
}
