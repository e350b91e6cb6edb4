/*
 * Hands out one shared PushDatabase, built on the first request with the legacy-copy callback and
 * the 1-to-2 migration attached.
 */
package de.talnolor.data.push

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Room database holding push subscriptions and their received events.
 */
abstract class PushDatabase : RoomDatabase() {

    abstract fun pushDao(): PushDao

    companion object {
        /**
         * Volatile lets the unlocked read below see an instance that another thread stored.
         */
        @Volatile
        private var INSTANCE: PushDatabase? = null

        fun getDatabase(context: Context): PushDatabase {
            var db = INSTANCE
            if (db == null) {
                synchronized(this) {
                    // Reading INSTANCE again under the lock stops a thread that waited here from
                    // building a second database.
                    db = INSTANCE ?: Room.databaseBuilder(context.applicationContext, PushDatabase::class.java, "haf-push-database")
                            .addCallback(PushDatabaseCallback())
                            .addMigrations(MIGRATION_1_2)
                            .build()
                    INSTANCE = db
                }
            }
            return db!!
        }
    }
}
