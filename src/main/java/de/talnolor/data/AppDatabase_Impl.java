/*
 * Sets up the SQLite storage behind AppDatabase for the ShortcutCandidate table. createOpenHelper
 * wraps a RoomOpenHelper delegate that creates the table and the room_master_table row on a new
 * file, checks an existing file's table against the expected columns, and on every open stores the
 * connection, starts invalidation tracking and notifies the registered callbacks. The invalidation
 * tracker watches that table, so observers hear of writes to it. clearAllTables empties the table
 * inside a transaction and then compacts the file. shortcutDao creates the DAO lazily, once per
 * database instance, and hands the same object to every caller.
 */
package de.talnolor.data;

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

import de.talnolor.shortcuts.ShortcutCandidateDao;
import de.talnolor.shortcuts.ShortcutCandidateDao_Impl;

/**
 * The Room implementation of {@link AppDatabase} (version 1, one table ShortcutCandidate, the
 * columns that ShortcutCandidateDao_Impl writes), which Room.databaseBuilder looks up by name.
 * Written in the form of the generated database classes (AppDatabase_Impl).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Given to RoomOpenHelper as both the identity hash and the legacy hash, and also written
    // literally into room_master_table by createAllTables, so all three occurrences must stay
    // identical.
    private static final String IDENTITY_HASH = "3f1d0c6a8e2b4c7d9a5e1f2b3c4d5e6f";

    // Volatile so the unlocked read in shortcutDao sees a fully constructed DAO that another
    // thread published inside the synchronized block.
    private volatile ShortcutCandidateDao _shortcutCandidateDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 passed to the delegate is the schema version that RoomOpenHelper compares with the
        // version stored in the file.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The columns, types, NOT NULL flags and primary key here must match the
                // expectations in onValidateSchema, or a file this code created would fail its own
                // validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ShortcutCandidate` (`systemId` TEXT NOT NULL, `type` TEXT, `key` TEXT, `payload` TEXT, `registered` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `lastUsage` INTEGER, PRIMARY KEY(`systemId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 holds the single identity hash; INSERT OR REPLACE overwrites it rather
                // than adding a second row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f1d0c6a8e2b4c7d9a5e1f2b3c4d5e6f')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Callbacks hear of the destructive migration only after the table is gone, so
                // they see the emptied schema.
                _db.execSQL("DROP TABLE IF EXISTS `ShortcutCandidate`");
                List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before internalInitInvalidationTracker so the tracker is
                // installed on this connection before any callback runs against it.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // In each Column the boolean is NOT NULL and the number is the position in the
                // primary key: systemId is 1, every other column 0.
                final HashMap<String, TableInfo.Column> _columns = new HashMap<>(7);
                _columns.put("systemId", new TableInfo.Column("systemId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("payload", new TableInfo.Column("payload", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("registered", new TableInfo.Column("registered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("lastUsage", new TableInfo.Column("lastUsage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _info = new TableInfo("ShortcutCandidate", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                // Reads the table as it exists in the file; any difference, such as lastUsage
                // stored as NOT NULL, fails validation with both descriptions in the message.
                final TableInfo _existing = TableInfo.read(_db, "ShortcutCandidate");
                if (!_info.equals(_existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "ShortcutCandidate(de.talnolor.shortcuts.ShortcutCandidate).\n"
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
        // No views and no shadow tables, so the tracker follows ShortcutCandidate alone.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "ShortcutCandidate");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the configuration allows main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ShortcutCandidate`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, after the transaction has ended, so the full WAL checkpoint and
            // VACUUM happen even when the DELETE failed; SQLite rejects VACUUM inside a
            // transaction, hence the inTransaction check.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // The DAO needs no type converters, so its list is empty.
        _typeConvertersMap.put(ShortcutCandidateDao.class, new ArrayList<Class<?>>());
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
    public ShortcutCandidateDao shortcutDao() {
        // Fast path without a lock; the synchronized block checks again so that two racing callers
        // still get one shared instance.
        if (_shortcutCandidateDao != null) {
            return _shortcutCandidateDao;
        }
        synchronized (this) {
            if (_shortcutCandidateDao == null) {
                _shortcutCandidateDao = new ShortcutCandidateDao_Impl(this);
            }
            return _shortcutCandidateDao;
        }
    }
}
