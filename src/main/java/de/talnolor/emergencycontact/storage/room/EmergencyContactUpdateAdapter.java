/*
 * Room's update adapter prepares this statement and calls bind for each contact;
 * EmergencyContactColumns.bind fills placeholders 1 to 4, the SET values, in the insert
 * statement's column order.
 */
package de.talnolor.emergencycontact.storage.room;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Update statement of {@link EmergencyContactDao_Impl}: the row with the contact's uid takes the
 * contact's values.
 */
class EmergencyContactUpdateAdapter extends EntityDeletionOrUpdateAdapter<EmergencyContact> {

    EmergencyContactUpdateAdapter(EmergencyContactDao_Impl dao, RoomDatabase database) {
        super(database);
    }

    @NonNull
    @Override
    protected String createQuery() {
        // OR ABORT: a constraint violation stops this statement and backs out its changes.
        return "UPDATE OR ABORT `emergency_contact` SET `uid` = ?,`phone_number` = ?,`name` = ?,`bitmap_storage_id` = ? WHERE `uid` = ?";
    }

    @Override
    protected void bind(@NonNull SupportSQLiteStatement statement, EmergencyContact value) {
        EmergencyContactColumns.bind(statement, value);
        // Placeholder 5 is the WHERE uid; binding the same uid as in SET keeps the row's key.
        statement.bindLong(5, value.getUid());
    }
}
