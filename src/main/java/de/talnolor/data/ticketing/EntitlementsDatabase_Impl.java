/*
 * Implements the entitlements Room database. It opens SQLite at schema version 2, creates the
 * entitlementMeta and entitlementContent tables on first use, and on each open checks that the
 * tables on disk match the expected columns. Room calls createOpenHelper, whose callbacks run the
 * create, migrate, validate and open steps; onOpen stores the open database and starts
 * invalidation tracking. The tracker watches both tables so observed queries rerun after writes.
 * clearAllTables empties both tables in one transaction and compacts the file, and entitlementDao
 * hands out one lazily built DAO per database instance.
 */
package de.talnolor.data.ticketing;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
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

public final class EntitlementsDatabase_Impl extends EntitlementsDatabase {

  /**
   * Volatile so the double-checked lazy creation in entitlementDao publishes a fully built DAO to
   * other threads.
   */
  public volatile EntitlementDao _entitlementDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 2 is the schema version. A file with another version goes through migrations or, if
    // destructive fallback is allowed, through dropAllTables; with neither, opening fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column here must also appear, with the same type, nullability and key, in
        // onValidateSchema, or validation fails on the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `entitlementMeta` (`id` TEXT NOT NULL, `sortingIndex` INTEGER NOT NULL, `name` TEXT, `info` TEXT, `price` TEXT, `providerIconUrl` TEXT, `loadURL` TEXT, `errorURL` TEXT, `entitlementObjectType` TEXT, `loadingState` TEXT, `httpStatus` INTEGER NOT NULL, `purchasedAt` INTEGER NOT NULL, `validFrom` INTEGER NOT NULL, `validUntil` INTEGER NOT NULL, `entitlementStatus` TEXT, `bookingId` TEXT, `entitlementOptions` TEXT NOT NULL, `displayState` TEXT, `bookeeType` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `entitlementContent` (`entitlementId` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`entitlementId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 records the schema identity hash, which is checked against the hash passed to
        // RoomOpenHelper below when the database opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b029b244b96e4c61bddf0af1314a1dae')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs for destructive migration: dropping both tables loses all stored entitlements, the
        // callbacks are told, and the tables are then created again.
        _db.execSQL("DROP TABLE IF EXISTS `entitlementMeta`");
        _db.execSQL("DROP TABLE IF EXISTS `entitlementContent`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker set up before the registered
        // callbacks run, so those callbacks can already use both.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's sync triggers for FTS tables before migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsEntitlementMeta = new HashMap<String, TableInfo.Column>(19);
        // The arguments are name, SQL type, NOT NULL flag, position in the primary key (0 for
        // none), default value and origin; id is the single primary-key column.
        _columnsEntitlementMeta.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementMeta.put("sortingIndex", new TableInfo.Column("sortingIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementMeta.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementMeta.put("info", new TableInfo.Column("info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementMeta.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementMeta.put("providerIconUrl", new TableInfo.Column("providerIconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementMeta.put("loadURL", new TableInfo.Column("loadURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementMeta.put("errorURL", new TableInfo.Column("errorURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementMeta.put("entitlementObjectType", new TableInfo.Column("entitlementObjectType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementMeta.put("loadingState", new TableInfo.Column("loadingState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementMeta.put("httpStatus", new TableInfo.Column("httpStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementMeta.put("purchasedAt", new TableInfo.Column("purchasedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementMeta.put("validFrom", new TableInfo.Column("validFrom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementMeta.put("validUntil", new TableInfo.Column("validUntil", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementMeta.put("entitlementStatus", new TableInfo.Column("entitlementStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementMeta.put("bookingId", new TableInfo.Column("bookingId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementMeta.put("entitlementOptions", new TableInfo.Column("entitlementOptions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementMeta.put("displayState", new TableInfo.Column("displayState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementMeta.put("bookeeType", new TableInfo.Column("bookeeType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntitlementMeta = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEntitlementMeta = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEntitlementMeta = new TableInfo("entitlementMeta", _columnsEntitlementMeta, _foreignKeysEntitlementMeta, _indicesEntitlementMeta);
        // Reads the live table definition and compares it as a whole, so any added, removed or
        // retyped column yields a failed result.
        final TableInfo _existingEntitlementMeta = TableInfo.read(_db, "entitlementMeta");
        if (!_infoEntitlementMeta.equals(_existingEntitlementMeta)) {
          // A false result carries the expected and found definitions, and Room reports it as an
          // error when opening the database instead of continuing.
          return new RoomOpenHelper.ValidationResult(false, "entitlementMeta(de.talnolor.data.ticketing.EntitlementMeta).\n"
                  + " Expected:\n" + _infoEntitlementMeta + "\n"
                  + " Found:\n" + _existingEntitlementMeta);
        }
        final HashMap<String, TableInfo.Column> _columnsEntitlementContent = new HashMap<String, TableInfo.Column>(2);
        _columnsEntitlementContent.put("entitlementId", new TableInfo.Column("entitlementId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntitlementContent.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntitlementContent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEntitlementContent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEntitlementContent = new TableInfo("entitlementContent", _columnsEntitlementContent, _foreignKeysEntitlementContent, _indicesEntitlementContent);
        final TableInfo _existingEntitlementContent = TableInfo.read(_db, "entitlementContent");
        if (!_infoEntitlementContent.equals(_existingEntitlementContent)) {
          return new RoomOpenHelper.ValidationResult(false, "entitlementContent(de.talnolor.data.ticketing.EntitlementContent).\n"
                  + " Expected:\n" + _infoEntitlementContent + "\n"
                  + " Found:\n" + _existingEntitlementContent);
        }
        // Reached only when both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b029b244b96e4c61bddf0af1314a1dae", "fe65eb2c76436acecd0777375f34d465");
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
    // Both table names must be listed so that writes to them notify observers; no shadow or view
    // tables are declared.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "entitlementMeta","entitlementContent");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the deletes and the VACUUM below block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `entitlementMeta`");
      _db.execSQL("DELETE FROM `entitlementContent`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes pending pages into the main file;
      // the cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so this step is skipped while an outer
      // transaction is still open, e.g. when this call is nested in one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room uses this list to check that the converters the DAO needs were supplied to the database
    // builder.
    _typeConvertersMap.put(EntitlementDao.class, EntitlementDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // No auto-migrations or specs are declared, so version changes rely on manual migrations or
    // destructive fallback.
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public EntitlementDao entitlementDao() {
    // Fast path without locking once the DAO exists; the second null check inside the lock stops
    // two threads from each building one.
    if (_entitlementDao != null) {
      return _entitlementDao;
    } else {
      synchronized(this) {
        if(_entitlementDao == null) {
          _entitlementDao = new EntitlementDaoImpl(this);
        }
        return _entitlementDao;
      }
    }
  }
}
