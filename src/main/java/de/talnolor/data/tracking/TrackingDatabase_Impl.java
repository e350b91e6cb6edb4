/*
 * Provides the database behind TrackingDao. createOpenHelper builds a RoomOpenHelper delegate that
 * creates, validates, drops and opens a single tracking_event table at schema version 1, then
 * passes it to the configured SQLite open helper factory. onOpen stores the opened database and
 * initialises invalidation tracking before any registered callbacks run. trackingDao lazily builds
 * one TrackingDaoImpl bound to this database and returns that same instance on later calls.
 * clearAllTables empties the table and then compacts the file.
 */
package de.talnolor.data.tracking;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackingDatabase_Impl extends TrackingDatabase {
    // volatile, so the unsynchronised read in trackingDao sees a fully constructed instance
    // written by another thread.
    public volatile TrackingDao _trackingDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 passed to the delegate is the schema version. The first of the two strings after
        // the delegate is the same value that createAllTables writes into room_master_table.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The column types and NOT NULL flags here must match the expectations built in
                // onValidateSchema; otherwise opening an existing file fails validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tracking_event` (`trackingKey` TEXT NOT NULL, `parameter` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the schema identity in a fixed row, so a later open can compare it
                // against the expected identity.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b961d8a1d6d8db14d99effe72fda2fd0')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the entity table is dropped. Registered callbacks are then told about the
                // destructive migration, using the same database.
                _db.execSQL("DROP TABLE IF EXISTS `tracking_event`");
                // mCallbacks can be null when no callbacks were registered, which is why each hook
                // checks it before iterating.
                List<? extends RoomDatabase.Callback> _callbacks = TrackingDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                List<? extends RoomDatabase.Callback> _callbacks = TrackingDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored first, so code reached from the tracker setup and from
                // the callbacks finds it already set.
                TrackingDatabase_Impl.this.mDatabase = _db;
                TrackingDatabase_Impl.this.internalInitInvalidationTracker(_db);
                List<? extends RoomDatabase.Callback> _callbacks = TrackingDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before any migration step is applied.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected schema: four columns, all NOT NULL, with id at primary key
                // position 1 and the others at 0, plus no foreign keys and no indices.
                final HashMap<String, TableInfo.Column> _columnsTrackingEvent = new HashMap<String, TableInfo.Column>(4);
                _columnsTrackingEvent.put("trackingKey", new TableInfo.Column("trackingKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrackingEvent.put("parameter", new TableInfo.Column("parameter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrackingEvent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrackingEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTrackingEvent = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTrackingEvent = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTrackingEvent = new TableInfo("tracking_event", _columnsTrackingEvent, _foreignKeysTrackingEvent, _indicesTrackingEvent);
                // Reads the actual table from the file. Any difference in columns, types,
                // nullability, keys or indices returns a failed result that carries both
                // descriptions.
                final TableInfo _existingTrackingEvent = TableInfo.read(_db, "tracking_event");
                if (!_infoTrackingEvent.equals(_existingTrackingEvent)) {
                    return new RoomOpenHelper.ValidationResult(false, "tracking_event(de.talnolor.data.tracking.TrackingEvent).\n"
                            + " Expected:\n" + _infoTrackingEvent + "\n"
                            + " Found:\n" + _existingTrackingEvent);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b961d8a1d6d8db14d99effe72fda2fd0", "ee8ccc01c6d5b720be965e4e764ce2fc");
        // The helper opens the file under the configured name, and the callback routes creation,
        // migration and validation through the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only tracking_event is observed; no shadow tables or views are mapped.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tracking_event");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, because the method performs blocking deletes and a
        // VACUUM.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction, so the rows are either all removed or all kept.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tracking_event`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run after the transaction ends. VACUUM is skipped while an
            // outer transaction is still open, because SQLite does not allow it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Maps the DAO interface to its converter list, which TrackingDaoImpl returns empty.
        _typeConvertersMap.put(TrackingDao.class, TrackingDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs exist, so a new empty set is returned on each call.
        final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(
            Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
        // No auto-migrations are defined; a new empty list is returned on each call.
        final List<androidx.room.migration.Migration> _autoMigrations = new ArrayList<androidx.room.migration.Migration>();
        return _autoMigrations;
    }

    @Override
    public TrackingDao trackingDao() {
        // Double-checked locking: once the field is set, this read skips the lock. The second
        // check inside synchronized makes two racing first callers receive the same instance.
        if (_trackingDao != null) {
            return _trackingDao;
        } else {
            synchronized(this) {
                if(_trackingDao == null) {
                    _trackingDao = new TrackingDaoImpl(this);
                }
                return _trackingDao;
            }
        }
    }
}
