/*
 * Sets up and maintains the SQLite store behind PushDatabase: four subscription tables plus
 * push_event, schema version 2, and the access point for the DAO. createOpenHelper wraps a
 * delegate whose hooks the open helper calls. createAllTables runs on a fresh file.
 * onValidateSchema compares each live table with the expected layout. onOpen attaches the
 * connection to the base class and starts its invalidation tracker. The five table names recur in
 * createAllTables, dropAllTables, clearAllTables and createInvalidationTracker, so adding or
 * renaming a table means editing all four, the validation block and the identity hash together.
 */
package de.talnolor.data.push;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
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
 * Implements the abstract hooks of PushDatabase for the five push tables. The four subscription
 * tables share a trailing block of columns from status to notifyInitialDelay and differ only in
 * their leading columns.
 */
public final class PushDatabase_Impl extends PushDatabase {
    /**
     * Created lazily by pushDao. It is volatile so that a thread seeing a non-null value in the
     * unsynchronized first check also sees a fully constructed object.
     */
    public volatile PushDao _pushDao;

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase databaseObj;
        // Clearing runs blocking SQL, so it is refused on the main thread before any connection is
        // opened.
        super.assertNotMainThread();
        // The DELETEs go through the writable connection directly. The transaction is opened
        // through the base class, which pairs with the endTransaction call in the finally block.
        databaseObj = super.getOpenHelper().getWritableDatabase();
        try {
            // All five DELETEs commit together or not at all. If any one throws,
            // setTransactionSuccessful is skipped and endTransaction rolls them all back.
            super.beginTransaction();
            // Delete order does not matter, because every table declares an empty foreign-key set
            // in the validation below.
            databaseObj.execSQL("DELETE FROM `connection_abo`");
            databaseObj.execSQL("DELETE FROM `interval_abo`");
            databaseObj.execSQL("DELETE FROM `journey_abo`");
            databaseObj.execSQL("DELETE FROM `region_abo`");
            databaseObj.execSQL("DELETE FROM `push_event`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a DELETE fails, so the transaction is never left open on this thread.
            super.endTransaction();
            // Forces a full WAL checkpoint so the freed pages reach the main file before
            // compaction. The cursor is closed at once, since only the side effect is wanted.
            databaseObj.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction. If the caller wrapped this call in an
            // outer transaction, endTransaction above only closed the nested level, so compaction
            // is skipped instead of failing.
            if (!databaseObj.inTransaction()) {
                databaseObj.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps stay empty. The varargs name
        // every table whose changes notify observers, and they must match the tables created
        // below.
        HashMap<String, String> shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> viewTables = new HashMap(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "connection_abo", "interval_abo", "journey_abo", "region_abo", "push_event");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The version 2 given to the delegate is compared with the version stored in the file,
        // which decides between create, migrate and plain open.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS makes each statement harmless on a file that already holds the
                // table. Here connection, reqParams and the two checksum columns lead the shared
                // block.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `connection_abo` (`connection` TEXT NOT NULL, `reqParams` TEXT NOT NULL, `id` TEXT NOT NULL, `checksum` TEXT, `checksumAnyDay` TEXT, `isNavigationAbo` INTEGER NOT NULL, `status` TEXT NOT NULL, `selectedWeekdays` TEXT NOT NULL, `partDescription` TEXT, `monitorFlags` TEXT, `endDate` INTEGER, `subscribedChannelIds` TEXT NOT NULL, `noSound` INTEGER NOT NULL, `pauseLimit` INTEGER, `notifyDepartureWithoutRTMin` INTEGER NOT NULL, `notifyLeadTime` INTEGER NOT NULL, `notifyInitialDelay` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `interval_abo` (`reqParams` TEXT NOT NULL, `id` TEXT NOT NULL, `status` TEXT NOT NULL, `selectedWeekdays` TEXT NOT NULL, `partDescription` TEXT, `monitorFlags` TEXT, `endDate` INTEGER, `subscribedChannelIds` TEXT NOT NULL, `noSound` INTEGER NOT NULL, `pauseLimit` INTEGER, `notifyDepartureWithoutRTMin` INTEGER NOT NULL, `notifyLeadTime` INTEGER NOT NULL, `notifyInitialDelay` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `journey_abo` (`journey` TEXT NOT NULL, `id` TEXT NOT NULL, `journeyDepartureLocation` TEXT, `journeyArrivalLocation` TEXT, `journeyDepartureTime` INTEGER, `journeyArrivalTime` INTEGER, `status` TEXT NOT NULL, `selectedWeekdays` TEXT NOT NULL, `partDescription` TEXT, `monitorFlags` TEXT, `endDate` INTEGER, `subscribedChannelIds` TEXT NOT NULL, `noSound` INTEGER NOT NULL, `pauseLimit` INTEGER, `notifyDepartureWithoutRTMin` INTEGER NOT NULL, `notifyLeadTime` INTEGER NOT NULL, `notifyInitialDelay` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `region_abo` (`regionId` INTEGER NOT NULL, `id` TEXT NOT NULL, `regionName` TEXT, `status` TEXT NOT NULL, `selectedWeekdays` TEXT NOT NULL, `partDescription` TEXT, `monitorFlags` TEXT, `endDate` INTEGER, `subscribedChannelIds` TEXT NOT NULL, `noSound` INTEGER NOT NULL, `pauseLimit` INTEGER, `notifyDepartureWithoutRTMin` INTEGER NOT NULL, `notifyLeadTime` INTEGER NOT NULL, `notifyInitialDelay` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Unlike the subscription tables, whose TEXT id is supplied by the writer,
                // push_event uses an AUTOINCREMENT integer id. That id is not handed out again
                // after rows are deleted, including deletes done by clearAllTables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `push_event` (`aboId` TEXT NOT NULL, `received` INTEGER NOT NULL, `message` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER)");
                // Bookkeeping table holding one row with the schema identity hash. The open helper
                // reads it back to detect a file whose schema does not match this code.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must stay identical to the first hash string passed to RoomOpenHelper
                // at the end of createOpenHelper, or the identity check on open fails.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '04c006dda9cbfd884e25d575a0546445')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops every table and keeps no data. This path serves destructive migrations,
                // which is why the listeners below receive onDestructiveMigration after the drops.
                _db.execSQL("DROP TABLE IF EXISTS `connection_abo`");
                _db.execSQL("DROP TABLE IF EXISTS `interval_abo`");
                _db.execSQL("DROP TABLE IF EXISTS `journey_abo`");
                _db.execSQL("DROP TABLE IF EXISTS `region_abo`");
                _db.execSQL("DROP TABLE IF EXISTS `push_event`");
                // mCallbacks is null when no listeners were registered, hence the same guard in
                // each hook.
                List<? extends RoomDatabase.Callback> list = PushDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Only notifies listeners. The tables themselves are created by createAllTables,
                // which the helper runs before this hook.
                List<? extends RoomDatabase.Callback> list = PushDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored first, so the tracker set up on the next line and each
                // listener's onOpen find the database already attached.
                PushDatabase_Impl.this.mDatabase = _db;
                internalInitInvalidationTracker(_db);
                List<? extends RoomDatabase.Callback> list = PushDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS synchronization triggers before migrations run. None of the tables
                // declared here is an FTS table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected layout of each table and compares it with what
                // TableInfo.read finds in the file. It returns at the first mismatch, with both
                // layouts in the message. In each Column, the boolean is NOT NULL, the next number
                // is the column's position in the primary key (1 for id, 0 otherwise), and null
                // means no default value.
                HashMap<String, TableInfo.Column> _columnsConnectionAbo = new HashMap(17);
                _columnsConnectionAbo.put("connection", new TableInfo.Column("connection", "TEXT", true, 0, null, 1));
                _columnsConnectionAbo.put("reqParams", new TableInfo.Column("reqParams", "TEXT", true, 0, null, 1));
                _columnsConnectionAbo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsConnectionAbo.put("checksum", new TableInfo.Column("checksum", "TEXT", false, 0, null, 1));
                _columnsConnectionAbo.put("checksumAnyDay", new TableInfo.Column("checksumAnyDay", "TEXT", false, 0, null, 1));
                _columnsConnectionAbo.put("isNavigationAbo", new TableInfo.Column("isNavigationAbo", "INTEGER", true, 0, null, 1));
                _columnsConnectionAbo.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                _columnsConnectionAbo.put("selectedWeekdays", new TableInfo.Column("selectedWeekdays", "TEXT", true, 0, null, 1));
                _columnsConnectionAbo.put("partDescription", new TableInfo.Column("partDescription", "TEXT", false, 0, null, 1));
                _columnsConnectionAbo.put("monitorFlags", new TableInfo.Column("monitorFlags", "TEXT", false, 0, null, 1));
                _columnsConnectionAbo.put("endDate", new TableInfo.Column("endDate", "INTEGER", false, 0, null, 1));
                _columnsConnectionAbo.put("subscribedChannelIds", new TableInfo.Column("subscribedChannelIds", "TEXT", true, 0, null, 1));
                _columnsConnectionAbo.put("noSound", new TableInfo.Column("noSound", "INTEGER", true, 0, null, 1));
                _columnsConnectionAbo.put("pauseLimit", new TableInfo.Column("pauseLimit", "INTEGER", false, 0, null, 1));
                _columnsConnectionAbo.put("notifyDepartureWithoutRTMin", new TableInfo.Column("notifyDepartureWithoutRTMin", "INTEGER", true, 0, null, 1));
                _columnsConnectionAbo.put("notifyLeadTime", new TableInfo.Column("notifyLeadTime", "INTEGER", true, 0, null, 1));
                _columnsConnectionAbo.put("notifyInitialDelay", new TableInfo.Column("notifyInitialDelay", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysConnectionAbo = new HashSet(0);
                HashSet<TableInfo.Index> _indicesConnectionAbo = new HashSet(0);
                TableInfo _infoConnectionAbo = new TableInfo("connection_abo", _columnsConnectionAbo, _foreignKeysConnectionAbo, _indicesConnectionAbo);
                TableInfo _existingConnectionAbo = TableInfo.read(_db, "connection_abo");
                // Any difference from the CREATE statement above in a column's type, nullability
                // or key position fails the open. The two definitions must be edited together.
                if (!_infoConnectionAbo.equals(_existingConnectionAbo)) {
                    return new RoomOpenHelper.ValidationResult(false, "connection_abo(de.talnolor.data.ConnectionPushAbo).\n Expected:\n" + _infoConnectionAbo + "\n Found:\n" + _existingConnectionAbo);
                }
                // Holds 13 entries: the shared block plus reqParams and id, with no per-type
                // payload column.
                HashMap<String, TableInfo.Column> _columnsIntervalAbo = new HashMap(13);
                _columnsIntervalAbo.put("reqParams", new TableInfo.Column("reqParams", "TEXT", true, 0, null, 1));
                _columnsIntervalAbo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsIntervalAbo.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                _columnsIntervalAbo.put("selectedWeekdays", new TableInfo.Column("selectedWeekdays", "TEXT", true, 0, null, 1));
                _columnsIntervalAbo.put("partDescription", new TableInfo.Column("partDescription", "TEXT", false, 0, null, 1));
                _columnsIntervalAbo.put("monitorFlags", new TableInfo.Column("monitorFlags", "TEXT", false, 0, null, 1));
                _columnsIntervalAbo.put("endDate", new TableInfo.Column("endDate", "INTEGER", false, 0, null, 1));
                _columnsIntervalAbo.put("subscribedChannelIds", new TableInfo.Column("subscribedChannelIds", "TEXT", true, 0, null, 1));
                _columnsIntervalAbo.put("noSound", new TableInfo.Column("noSound", "INTEGER", true, 0, null, 1));
                _columnsIntervalAbo.put("pauseLimit", new TableInfo.Column("pauseLimit", "INTEGER", false, 0, null, 1));
                _columnsIntervalAbo.put("notifyDepartureWithoutRTMin", new TableInfo.Column("notifyDepartureWithoutRTMin", "INTEGER", true, 0, null, 1));
                _columnsIntervalAbo.put("notifyLeadTime", new TableInfo.Column("notifyLeadTime", "INTEGER", true, 0, null, 1));
                _columnsIntervalAbo.put("notifyInitialDelay", new TableInfo.Column("notifyInitialDelay", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysIntervalAbo = new HashSet(0);
                HashSet<TableInfo.Index> _indicesIntervalAbo = new HashSet(0);
                TableInfo _infoIntervalAbo = new TableInfo("interval_abo", _columnsIntervalAbo, _foreignKeysIntervalAbo, _indicesIntervalAbo);
                TableInfo _existingIntervalAbo = TableInfo.read(_db, "interval_abo");
                if (!_infoIntervalAbo.equals(_existingIntervalAbo)) {
                    return new RoomOpenHelper.ValidationResult(false, "interval_abo(de.talnolor.data.IntervalPushAbo).\n Expected:\n" + _infoIntervalAbo + "\n Found:\n" + _existingIntervalAbo);
                }
                // Has 17 columns, the same count as connection_abo, but with different leading
                // columns. The two location and two time columns are nullable, so they are marked
                // false here.
                HashMap<String, TableInfo.Column> _columnsJourneyAbo = new HashMap(17);
                _columnsJourneyAbo.put("journey", new TableInfo.Column("journey", "TEXT", true, 0, null, 1));
                _columnsJourneyAbo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsJourneyAbo.put("journeyDepartureLocation", new TableInfo.Column("journeyDepartureLocation", "TEXT", false, 0, null, 1));
                _columnsJourneyAbo.put("journeyArrivalLocation", new TableInfo.Column("journeyArrivalLocation", "TEXT", false, 0, null, 1));
                _columnsJourneyAbo.put("journeyDepartureTime", new TableInfo.Column("journeyDepartureTime", "INTEGER", false, 0, null, 1));
                _columnsJourneyAbo.put("journeyArrivalTime", new TableInfo.Column("journeyArrivalTime", "INTEGER", false, 0, null, 1));
                _columnsJourneyAbo.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                _columnsJourneyAbo.put("selectedWeekdays", new TableInfo.Column("selectedWeekdays", "TEXT", true, 0, null, 1));
                _columnsJourneyAbo.put("partDescription", new TableInfo.Column("partDescription", "TEXT", false, 0, null, 1));
                _columnsJourneyAbo.put("monitorFlags", new TableInfo.Column("monitorFlags", "TEXT", false, 0, null, 1));
                _columnsJourneyAbo.put("endDate", new TableInfo.Column("endDate", "INTEGER", false, 0, null, 1));
                _columnsJourneyAbo.put("subscribedChannelIds", new TableInfo.Column("subscribedChannelIds", "TEXT", true, 0, null, 1));
                _columnsJourneyAbo.put("noSound", new TableInfo.Column("noSound", "INTEGER", true, 0, null, 1));
                _columnsJourneyAbo.put("pauseLimit", new TableInfo.Column("pauseLimit", "INTEGER", false, 0, null, 1));
                _columnsJourneyAbo.put("notifyDepartureWithoutRTMin", new TableInfo.Column("notifyDepartureWithoutRTMin", "INTEGER", true, 0, null, 1));
                _columnsJourneyAbo.put("notifyLeadTime", new TableInfo.Column("notifyLeadTime", "INTEGER", true, 0, null, 1));
                _columnsJourneyAbo.put("notifyInitialDelay", new TableInfo.Column("notifyInitialDelay", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysJourneyAbo = new HashSet(0);
                HashSet<TableInfo.Index> _indicesJourneyAbo = new HashSet(0);
                TableInfo _infoJourneyAbo = new TableInfo("journey_abo", _columnsJourneyAbo, _foreignKeysJourneyAbo, _indicesJourneyAbo);
                TableInfo _existingJourneyAbo = TableInfo.read(_db, "journey_abo");
                if (!_infoJourneyAbo.equals(_existingJourneyAbo)) {
                    return new RoomOpenHelper.ValidationResult(false, "journey_abo(de.talnolor.data.JourneyPushAbo).\n Expected:\n" + _infoJourneyAbo + "\n Found:\n" + _existingJourneyAbo);
                }
                // regionId is INTEGER NOT NULL but not part of the key. The TEXT id stays the
                // primary key, as in the other subscription tables.
                HashMap<String, TableInfo.Column> _columnsRegionAbo = new HashMap(14);
                _columnsRegionAbo.put("regionId", new TableInfo.Column("regionId", "INTEGER", true, 0, null, 1));
                _columnsRegionAbo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsRegionAbo.put("regionName", new TableInfo.Column("regionName", "TEXT", false, 0, null, 1));
                _columnsRegionAbo.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                _columnsRegionAbo.put("selectedWeekdays", new TableInfo.Column("selectedWeekdays", "TEXT", true, 0, null, 1));
                _columnsRegionAbo.put("partDescription", new TableInfo.Column("partDescription", "TEXT", false, 0, null, 1));
                _columnsRegionAbo.put("monitorFlags", new TableInfo.Column("monitorFlags", "TEXT", false, 0, null, 1));
                _columnsRegionAbo.put("endDate", new TableInfo.Column("endDate", "INTEGER", false, 0, null, 1));
                _columnsRegionAbo.put("subscribedChannelIds", new TableInfo.Column("subscribedChannelIds", "TEXT", true, 0, null, 1));
                _columnsRegionAbo.put("noSound", new TableInfo.Column("noSound", "INTEGER", true, 0, null, 1));
                _columnsRegionAbo.put("pauseLimit", new TableInfo.Column("pauseLimit", "INTEGER", false, 0, null, 1));
                _columnsRegionAbo.put("notifyDepartureWithoutRTMin", new TableInfo.Column("notifyDepartureWithoutRTMin", "INTEGER", true, 0, null, 1));
                _columnsRegionAbo.put("notifyLeadTime", new TableInfo.Column("notifyLeadTime", "INTEGER", true, 0, null, 1));
                _columnsRegionAbo.put("notifyInitialDelay", new TableInfo.Column("notifyInitialDelay", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysRegionAbo = new HashSet(0);
                HashSet<TableInfo.Index> _indicesRegionAbo = new HashSet(0);
                TableInfo _infoRegionAbo = new TableInfo("region_abo", _columnsRegionAbo, _foreignKeysRegionAbo, _indicesRegionAbo);
                TableInfo _existingRegionAbo = TableInfo.read(_db, "region_abo");
                if (!_infoRegionAbo.equals(_existingRegionAbo)) {
                    return new RoomOpenHelper.ValidationResult(false, "region_abo(de.talnolor.data.RegionPushAbo).\n Expected:\n" + _infoRegionAbo + "\n Found:\n" + _existingRegionAbo);
                }
                HashMap<String, TableInfo.Column> _columnsPushEvent = new HashMap(5);
                _columnsPushEvent.put("aboId", new TableInfo.Column("aboId", "TEXT", true, 0, null, 1));
                _columnsPushEvent.put("received", new TableInfo.Column("received", "INTEGER", true, 0, null, 1));
                _columnsPushEvent.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, 1));
                _columnsPushEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPushEvent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysPushEvent = new HashSet(0);
                HashSet<TableInfo.Index> _indicesPushEvent = new HashSet(0);
                TableInfo _infoPushEvent = new TableInfo("push_event", _columnsPushEvent, _foreignKeysPushEvent, _indicesPushEvent);
                TableInfo _existingPushEvent = TableInfo.read(_db, "push_event");
                // The check for the last table is inverted: a match here means all five tables
                // passed, so success is returned with no message.
                if (_infoPushEvent.equals(_existingPushEvent)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "push_event(de.talnolor.data.PushEvent).\n Expected:\n" + _infoPushEvent + "\n Found:\n" + _existingPushEvent);
            }
        }, "04c006dda9cbfd884e25d575a0546445", "517b8ad39dafcbd1f9a6607a45c4c729");
        // The file name comes from the configuration. A null name gives an in-memory database,
        // because the platform open helper treats a null name that way.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The factory chosen in the configuration builds the actual helper, so the SQLite
        // implementation can be swapped without touching this class.
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No automatic migrations are declared, so the spec map goes unused and a new empty list
        // is returned on each call.
        return new ArrayList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty, because no auto-migration needs a spec class.
        return new HashSet();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps the DAO interface to the converter classes that PushAboDaoImpl reports it needs.
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap();
        _typeConvertersMap.put(PushDao.class, PushAboDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public PushDao pushDao() {
        // Lock-free fast path once the DAO exists.
        if (this._pushDao != null) {
            return this._pushDao;
        }
        // The second check under the lock stops two threads that arrive together from each
        // building a DAO. Both then return the same instance.
        synchronized (this) {
            if (this._pushDao == null) {
                this._pushDao = new PushAboDaoImpl(this);
            }
        }
        return this._pushDao;
    }
}
