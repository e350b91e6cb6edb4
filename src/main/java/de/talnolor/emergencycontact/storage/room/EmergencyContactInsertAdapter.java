package de.talnolor.emergencycontact.storage.room;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Insert statement of {@link EmergencyContactDao_Impl}: an existing row with the same uid is
 * replaced, and an unsaved contact (uid 0) gets a new uid.
 */
class EmergencyContactInsertAdapter extends EntityInsertionAdapter<EmergencyContact> {

    EmergencyContactInsertAdapter(EmergencyContactDao_Impl dao, RoomDatabase database) {
        super(database);
    }

    @NonNull
    @Override
    protected String createQuery() {
        return "INSERT OR REPLACE INTO `emergency_contact` (`uid`,`phone_number`,`name`,`bitmap_storage_id`) VALUES (nullif(?, 0),?,?,?)";
    }

    @Override
    protected void bind(@NonNull SupportSQLiteStatement statement, EmergencyContact value) {
        EmergencyContactColumns.bind(statement, value);
    }
}
