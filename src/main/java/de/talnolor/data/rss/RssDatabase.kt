/*
 * Holds the app's single Room database of channels, items and events and hands out its DAO.
 * getDatabase builds the database once under a lock and caches it in a volatile field, so later
 * calls share one instance. Databases at version 1 or 2 are brought up to version 3 through the
 * two migrations in order. When no database existed yet, the creation callback copies rows from
 * the legacy rsschannels table into the new channel table.
 */
package de.talnolor.data.rss

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import de.talnolor.data.rss.db.RssStorageDbHelper

@Database(
    entities = [
        RssChannel::class,
        RssItem::class,
        RssEvent::class
    ], version = 3
)
abstract class RssDatabase : RoomDatabase() {

    abstract fun getRssDao(): RssDao

    companion object {

        @Volatile
        private var instance: RssDatabase? = null

        /**
         * Makes each item id carry its channel, e.g. id "a1" in channel "news" becomes "a1:news".
         * Rows with an empty id are deleted first instead of being renamed. Failures inside this
         * runCatching are caught and not rethrown.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                runCatching {
                    database.execSQL("DELETE FROM item WHERE id = ''")
                    database.execSQL("UPDATE item SET id = id || ':' || channelId")
                }
            }
        }

        /**
         * Rebuilds channel in the version 3 layout by renaming the old table, creating the new
         * one, copying the listed columns and dropping the backup. getOrThrow rethrows any
         * failure, so the upgrade fails instead of going on.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                runCatching {
                    database.execSQL("ALTER TABLE channel RENAME to channel_backup")

                    database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `channel` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `link` TEXT, `subscribable` INTEGER NOT NULL, `automaticDisplay` INTEGER NOT NULL, `description` TEXT, `publishDate` INTEGER NOT NULL, `listPosition` INTEGER NOT NULL, `pushId` TEXT NOT NULL, `hasSubscribed` INTEGER NOT NULL, `image_url` TEXT, `image_externalUrl` TEXT, `image_data` BLOB, PRIMARY KEY(`id`))"
                    )
                    // The INSERT names no target columns, so this SELECT list must keep the exact
                    // column order of the CREATE TABLE above; reordering either statement alone
                    // shifts values into the wrong columns.
                    database.execSQL(
                        "INSERT INTO channel SELECT id, name, url, link, subscribable, automaticDisplay, description, publishDate, listPosition, pushId, hasSubscribed, image_url, image_externalUrl, image_data FROM channel_backup"
                    )

                    database.execSQL("DROP TABLE channel_backup")
                }.getOrThrow()
            }
        }

        private fun getInstance(): RssDatabase? {
            return this.instance
        }

        private fun setInstance(instance: RssDatabase) {
            this.instance = instance
        }

        /**
         * Returns the cached database. On the first call it builds the database with the caller's
         * application context, the creation callback and both migrations.
         */
        fun getDatabase(context: Context): RssDatabase {
            // Imports the channels of the legacy database when the database is first created
            val callback: RoomDatabase.Callback = object : RoomDatabase.Callback() {
                // Room runs onCreate only when the database is first created, not after a
                // migration, so the legacy import happens once.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)

                    // Any failure while reading the legacy store is caught and dropped, so the new
                    // database is still created, just without imported channels.
                    runCatching {
                        RssStorageDbHelper.getInstance(context.applicationContext)
                            .readableDatabase
                            .rawQuery("SELECT id, name, url, pubdate, list_position, subscribable, automatic_display, autoSubscribed, hasSubscribed , pushId, description FROM rsschannels", null)
                            .use { cursor ->
                                val newChannel = ContentValues()
                                while (cursor.moveToNext()) {
                                    // One ContentValues is reused for every row; clearing it keeps
                                    // the previous row's values out of this insert.
                                    newChannel.clear()
                                    newChannel.put("id", cursor.getString(0))
                                    newChannel.put("name", cursor.getString(1))
                                    newChannel.put("url", cursor.getString(2))
                                    newChannel.put("publishDate", cursor.getInt(3))
                                    newChannel.put("listPosition", cursor.getInt(4))
                                    // Legacy flags are integers; any non-zero value becomes true.
                                    // autoSubscribed (column 7) has no column in version 3.
                                    newChannel.put("subscribable", cursor.getInt(5) != 0)
                                    newChannel.put("automaticDisplay", cursor.getInt(6) != 0)
                                    newChannel.put("hasSubscribed", cursor.getInt(8) != 0)
                                    newChannel.put("pushId", cursor.getString(9))
                                    newChannel.put("description", cursor.getString(10))
                                    // CONFLICT_REPLACE lets a later legacy row with an id that was
                                    // already inserted overwrite the earlier row instead of
                                    // failing.
                                    db.insert("channel", SQLiteDatabase.CONFLICT_REPLACE, newChannel)
                                }
                            }
                    }
                }
            }

            // Double-checked locking: the second getInstance inside synchronized picks up a
            // database that another thread built while this one waited, so only one instance is
            // built.
            return getInstance() ?: synchronized(this) {
                getInstance() ?: Room.databaseBuilder(
                    context.applicationContext,
                    RssDatabase::class.java,
                    "haf-rss-database"
                )
                    .addCallback(callback)
                    .addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_2_3)
                    .build().also {
                        // Cached before it is returned, so every later call takes the unlocked
                        // path above.
                        setInstance(it)
                    }
            }
        }
    }
}
