/*
 * Provides one shared Room database for tracking data, created on first call to getDatabase and
 * handing out its DAO through trackingDao.
 */
package de.talnolor.data.tracking

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import de.talnolor.data.push.PushDatabaseCallback

abstract class TrackingDatabase : RoomDatabase() {

    abstract fun trackingDao(): TrackingDao

    companion object {

        @Volatile
        private var INSTANCE: TrackingDatabase? = null

        fun getDatabase(context: Context): TrackingDatabase {
            // Double-checked locking: the unlocked read skips the lock once built, and the second
            // read inside the lock stops two threads that both saw null from building two
            // databases.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    TrackingDatabase::class.java,
                    "haf-tracking-database"
                )
                    .addCallback(PushDatabaseCallback())
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
