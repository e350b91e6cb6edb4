package de.talnolor.emergencycontact.storage.room;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The columns of the emergency_contact table in the order of the insert and update statements of
 * {@link EmergencyContactDao_Impl}. The picture is kept as the id of its stored bitmap.
 */
final class EmergencyContactColumns {

    private EmergencyContactColumns() {
    }

    static void bind(SupportSQLiteStatement statement, EmergencyContact value) {
        statement.bindLong(1, value.getUid());
        if (value.getPhoneNumber() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.getPhoneNumber());
        }
        if (value.getName() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.getName());
        }
        statement.bindLong(4, value.getBitmapStorageId());
    }
}
