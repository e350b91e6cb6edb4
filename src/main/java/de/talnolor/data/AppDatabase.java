/*
 * Provides one lazily built Room database per process; getInstance is synchronized so that
 * concurrent first calls cannot build two instances.
 */
package de.talnolor.data;

import android.content.Context;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import de.talnolor.shortcuts.ShortcutCandidateDao;

public abstract class AppDatabase extends RoomDatabase {

    public static AppDatabase instance;

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the database does not keep the caller's context
            // alive.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "haf-room-database")
                    .build();
        }
        return instance;
    }

    public abstract ShortcutCandidateDao shortcutDao();
}
