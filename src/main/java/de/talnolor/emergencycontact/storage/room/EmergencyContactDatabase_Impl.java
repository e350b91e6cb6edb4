/*
 * Builds and opens the emergency contact database. createOpenHelper gives Room's open helper the
 * table SQL, the identity hash and a schema check, and Room calls back into these methods when the
 * database is created, opened or migrated. The invalidation tracker watches emergency_contact, so
 * LiveData queries on that table run again after writes. The two DAO getters create their DAO on
 * first use, then return that same instance, and both lock on this database.
 */
package de.talnolor.emergencycontact.storage.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room implementation of {@link EmergencyContactDatabase} (version 1, one table
 * emergency_contact), which Room.databaseBuilder looks up by name. Written in the form of the
 * generated database classes beside it (TrackingDatabase_Impl), for room-runtime 2.6.1.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EmergencyContactDatabase_Impl extends EmergencyContactDatabase {
    // Room compares this value with the hash stored in room_master_table when the database opens.
    // It must match the literal written in createAllTables.
    private static final String IDENTITY_HASH = "6ce1dab2da3eb210c746c72891077a58";

    // The volatile fields let contactDao read an already created DAO without taking the lock.
    private volatile ContactDao _contactDao;
    private volatile EmergencyContactDao _emergencyContactDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The delegate's argument 1 is the schema version that the open helper checks the file
        // against.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // With AUTOINCREMENT, uid values are not reused after rows are deleted.
                // bitmap_storage_id is NOT NULL, so every contact stores a bitmap id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `emergency_contact` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phone_number` TEXT, `name` TEXT, `bitmap_storage_id` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash under row id 42, where the next open looks for it.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6ce1dab2da3eb210c746c72891077a58')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // This drops the table for a destructive migration and then tells each registered
                // callback.
                _db.execSQL("DROP TABLE IF EXISTS `emergency_contact`");
                List<? extends RoomDatabase.Callback> _callbacks = EmergencyContactDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                List<? extends RoomDatabase.Callback> _callbacks = EmergencyContactDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase and the invalidation tracker are set before the callbacks run, so the
                // callbacks already see the open database.
                EmergencyContactDatabase_Impl.this.mDatabase = _db;
                EmergencyContactDatabase_Impl.this.internalInitInvalidationTracker(_db);
                List<? extends RoomDatabase.Callback> _callbacks = EmergencyContactDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Room's standard pre-migration step removes the sync triggers of any FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columns = new HashMap<>(4);
                // The uid column is an INTEGER, NOT NULL, and first in the primary key. The other
                // columns have primary-key position 0, and no column has a default.
                _columns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("phone_number", new TableInfo.Column("phone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("bitmap_storage_id", new TableInfo.Column("bitmap_storage_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _info = new TableInfo("emergency_contact", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existing = TableInfo.read(_db, "emergency_contact");
                // The table found in the file must match the expected table in every column,
                // foreign key and index. If not, the open fails with this message, which shows
                // both descriptions.
                if (!_info.equals(_existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "emergency_contact(de.talnolor.emergencycontact.storage.room.EmergencyContact).\n"
                            + " Expected:\n" + _info + "\n"
                            + " Found:\n" + _existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables and no views; the only watched table is emergency_contact.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "emergency_contact");
    }

    @Override
    public void clearAllTables() {
        // This throws when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `emergency_contact`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, the WAL file is checkpointed. VACUUM runs only when no
            // outer transaction is still open, because VACUUM cannot run inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // Room checks when the database is built that these converters were provided. Only
        // ContactDao lists any converters.
        _typeConvertersMap.put(ContactDao.class, ContactDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(
            Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
        return new ArrayList<>();
    }

    @Override
    public ContactDao contactDao() {
        // This is the fast path without the lock. The lock and the second null check keep two
        // threads from each creating a DAO.
        if (_contactDao != null) {
            return _contactDao;
        }
        synchronized (this) {
            if (_contactDao == null) {
                _contactDao = new ContactDaoImpl(this);
            }
            return _contactDao;
        }
    }

    @Override
    public EmergencyContactDao emergencyContactDao() {
        // This getter always takes the lock, even once the DAO exists.
        synchronized (this) {
            if (_emergencyContactDao == null) {
                _emergencyContactDao = new EmergencyContactDao_Impl(this);
            }
            return _emergencyContactDao;
        }
    }
}
