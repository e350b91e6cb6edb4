/*
 * Reads the rows of one prepared contact query into EmergencyContact objects. It also serves as
 * the compute function of a LiveData that Room's invalidation tracker runs again after each change
 * to emergency_contact.
 */
package de.talnolor.emergencycontact.storage.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the contact query of {@link EmergencyContactDao_Impl} and gives its result as LiveData,
 * queried again whenever a write changes the emergency_contact table. The contacts carry the stored
 * bitmap id of their picture; the picture itself is loaded by the caller.
 */
class ContactsLiveDataLoader implements Callable<List<EmergencyContact>> {

    private final EmergencyContactDao_Impl dao;
    /**
     * The prepared query is kept for the loader's lifetime and run again on each invalidation.
     */
    private final RoomSQLiteQuery query;

    ContactsLiveDataLoader(EmergencyContactDao_Impl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    LiveData<List<EmergencyContact>> getLiveData() {
        // The false argument runs each query without a transaction, and the loader itself supplies
        // the rows for every emission.
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"emergency_contact"}, false, this);
    }

    @Override
    public List<EmergencyContact> call() {
        // Column indexes are looked up once per run; a missing column throws before any row is
        // read.
        final Cursor c = DBUtil.query(dao.database, query, false, null);
        try {
            final int uidIdx = CursorUtil.getColumnIndexOrThrow(c, "uid");
            final int phoneIdx = CursorUtil.getColumnIndexOrThrow(c, "phone_number");
            final int nameIdx = CursorUtil.getColumnIndexOrThrow(c, "name");
            final int storageIdIdx = CursorUtil.getColumnIndexOrThrow(c, "bitmap_storage_id");
            final List<EmergencyContact> result = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                final String phone = c.isNull(phoneIdx) ? null : c.getString(phoneIdx);
                final String name = c.isNull(nameIdx) ? null : c.getString(nameIdx);
                // Each picture starts with no drawable, holding only its stored bitmap id.
                final EmergencyContact contact = new EmergencyContact(name, phone, new StorageDrawable(null, c.getInt(storageIdIdx)));
                contact.setUid(c.getInt(uidIdx));
                result.add(contact);
            }
            return result;
        } finally {
            // The cursor is closed in finally, even when reading a column throws.
            c.close();
        }
    }

    @Override
    protected void finalize() {
        // Returns the query to Room's pool once the loader is collected.
        query.release();
    }
}
