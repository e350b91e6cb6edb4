/*
 * Provides one lazily built Room database named emergency_contact_db. It is created from the
 * application context and registered with a DrawableConverter instance, which the contact DAO
 * later retrieves through getTypeConverter.
 */
package de.talnolor.emergencycontact.storage.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class EmergencyContactDatabase extends RoomDatabase {
    public static EmergencyContactDatabase instance;

    /**
     * Synchronized so concurrent first calls build only one database.
     */
    public static synchronized EmergencyContactDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room
                    .databaseBuilder(context.getApplicationContext(), EmergencyContactDatabase.class, "emergency_contact_db")
                    .addTypeConverter(new DrawableConverter(context))
                    .build();
        }
        return instance;
    }

    public abstract ContactDao contactDao();

    public abstract EmergencyContactDao emergencyContactDao();
}
