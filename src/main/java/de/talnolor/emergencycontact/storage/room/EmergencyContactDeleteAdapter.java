/*
 * Room's deletion adapter prepares the statement from createQuery and, for each contact passed to
 * it, calls bind and then runs the delete.
 */
package de.talnolor.emergencycontact.storage.room;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Delete statement of {@link EmergencyContactDao_Impl}: removes the row with the contact's uid.
 */
class EmergencyContactDeleteAdapter extends EntityDeletionOrUpdateAdapter<EmergencyContact> {

    EmergencyContactDeleteAdapter(EmergencyContactDao_Impl dao, RoomDatabase database) {
        super(database);
    }

    @NonNull
    @Override
    protected String createQuery() {
        return "DELETE FROM `emergency_contact` WHERE `uid` = ?";
    }

    @Override
    protected void bind(@NonNull SupportSQLiteStatement statement, EmergencyContact value) {
        // SQLite parameters count from 1, so the uid fills the single placeholder; a contact whose
        // uid has no stored row deletes nothing.
        statement.bindLong(1, value.getUid());
    }
}
