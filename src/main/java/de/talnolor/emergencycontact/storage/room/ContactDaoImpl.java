/*
 * Implements the contact DAO over a Room database with hand-written SQL for the emergency_contact
 * table. Each write opens a transaction, runs a prepared statement for each contact through a Room
 * entity adapter, and commits. An exception before setTransactionSuccessful leaves endTransaction
 * to roll the batch back. getAll returns LiveData that re-runs a SELECT whenever the table is
 * invalidated and rebuilds contacts from the cursor rows. One lazily fetched DrawableConverter
 * converts the drawable column in both directions.
 */
package de.talnolor.emergencycontact.storage.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public final class ContactDaoImpl implements ContactDao {
    public final RoomDatabase database;
    /**
     * Null until the first getTypeConverters call; read only through that method.
     */
    public DrawableConverter typeConverters;

    public final EntityInsertionAdapter<EmergencyContact> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<EmergencyContact> deletionAdapter;
    public final EntityDeletionOrUpdateAdapter<EmergencyContact> updateAdapter;

    public ContactDaoImpl(RoomDatabase database) {
        this.database = database;

        insertionAdapter = new EntityInsertionAdapter<EmergencyContact>(database) {
            @Override
            public String createQuery() {
                // A uid of 0, the default for a contact never given one, is sent as NULL via
                // nullif so the database picks the key. OR REPLACE overwrites a conflicting row
                // instead of failing the insert.
                return "INSERT OR REPLACE INTO `emergency_contact` (`uid`,`phone_number`,`name`,`bitmap_storage_id`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EmergencyContact value) {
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
                // The converter turns the contact's StorageDrawable into the integer stored in
                // bitmap_storage_id.
                statement.bindLong(4, getTypeConverters().fromDrawable(value.getStorageDrawable()));
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter<EmergencyContact>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `emergency_contact` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EmergencyContact value) {
                statement.bindLong(1, value.getUid());
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<EmergencyContact>(database) {
            @Override
            public String createQuery() {
                // OR ABORT stops the statement on a constraint violation; uid is rewritten with
                // its own value and matched by the fifth placeholder.
                return "UPDATE OR ABORT `emergency_contact` SET `uid` = ?,`phone_number` = ?,`name` = ?,`bitmap_storage_id` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EmergencyContact value) {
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
                statement.bindLong(4, getTypeConverters().fromDrawable(value.getStorageDrawable()));
                // Binds the WHERE key; an unknown uid updates no row.
                statement.bindLong(5, value.getUid());
            }
        };
    }

    /**
     * Lists the converter classes this DAO needs registered on the database, here only
     * DrawableConverter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Arrays.asList(DrawableConverter.class);
    }

    @Override
    public void insert(EmergencyContact... contacts) {
        // Fails fast when called from inside a coroutine-based Room transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(contacts);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(EmergencyContact... contacts) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple executes the bound statement once per contact, all inside this single
            // transaction.
            this.updateAdapter.handleMultiple(contacts);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<EmergencyContact>> getAll() {
        // Takes no bind arguments. The query object is released only when the callable is
        // finalized, because the LiveData re-runs it on every table change.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM emergency_contact", 0);
        // Observes the emergency_contact table outside a transaction; while the LiveData is
        // active, the callable runs on a background thread each time the table changes.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"emergency_contact"}, false, new Callable<List<EmergencyContact>>() {
            @Override
            public void finalize() {
                query.release();
            }

            @Override
            public List<EmergencyContact> call() {
                final Cursor c = DBUtil.query(database, query, false, null);
                try {
                    // SELECT * gives no fixed column order, so indices are looked up by name, and
                    // a missing column throws.
                    final int uidIdx = CursorUtil.getColumnIndexOrThrow(c, "uid");
                    final int phoneIdx = CursorUtil.getColumnIndexOrThrow(c, "phone_number");
                    final int nameIdx = CursorUtil.getColumnIndexOrThrow(c, "name");
                    final int storageIdIdx = CursorUtil.getColumnIndexOrThrow(c, "bitmap_storage_id");
                    // Presized to the row count; an empty table yields an empty list, not null.
                    final List<EmergencyContact> result = new ArrayList<>(c.getCount());
                    while (c.moveToNext()) {
                        final String phone;
                        if (c.isNull(phoneIdx)) {
                            phone = null;
                        } else {
                            phone = c.getString(phoneIdx);
                        }
                        final String name;
                        if (c.isNull(nameIdx)) {
                            name = null;
                        } else {
                            name = c.getString(nameIdx);
                        }
                        final int bitmapId = c.getInt(storageIdIdx);
                        // The converter rebuilds the StorageDrawable, drawable included, from the
                        // stored integer.
                        final StorageDrawable drawable = getTypeConverters().toDrawable(bitmapId);

                        final EmergencyContact contact = new EmergencyContact(name, phone, drawable);
                        // The constructor does not take a uid, so it is set afterwards.
                        contact.setUid(c.getInt(uidIdx));

                        result.add(contact);
                    }

                    return result;
                } finally {
                    // Closed even if a column lookup throws.
                    c.close();
                }
            }
        });
    }

    @Override
    public void delete(EmergencyContact... contacts) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handleMultiple(contacts);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Synchronized so the converter is looked up once and then reused by every statement and
     * query.
     */
    public final synchronized DrawableConverter getTypeConverters() {
        if (typeConverters == null) {
            this.typeConverters = this.database.getTypeConverter(DrawableConverter.class);
        }
        return typeConverters;
    }

}
