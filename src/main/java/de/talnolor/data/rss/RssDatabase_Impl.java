/*
 * Sets up the SQLite database behind RssDao for Room at schema version 3. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates the channel, item and event tables for a new file. On each
 * open, the delegate turns on foreign keys and starts invalidation tracking, and it compares the
 * actual tables with expected TableInfo descriptions. createInvalidationTracker names the same
 * three tables that RssDaoImpl observes, and getRssDao hands out one RssDaoImpl per database
 * instance. clearAllTables empties the tables child-first and then compacts the file.
 */
package de.talnolor.data.rss;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation for schema version 3 with the tables channel, item and event. The CREATE
 * statements, the TableInfo checks and the identity hash must all describe the same schema; the
 * channel table is the one that RssDatabase's migration to version 3 creates.
 */
public final class RssDatabase_Impl extends RssDatabase {

  /**
   * The hash is written into room_master_table when the tables are created. On open,
   * RoomOpenHelper compares the stored hash with it (or with the second hash passed beside it) and
   * throws on a mismatch.
   */
  private static final String IDENTITY_HASH = "f87acc904f7999d977f46d920819aee5";

  /**
   * The field is volatile so that the unsynchronized first check in getRssDao sees a fully built
   * instance published by another thread.
   */
  private volatile RssDao _rssDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 3 is compared with the file's user version. A new file gets createAllTables and
    // onCreate, an older file runs the configured migrations, and both paths are followed by
    // onValidateSchema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column names, types, NOT NULL flags and key must match the channel TableInfo in
        // onValidateSchema and the column names that RssDaoImpl reads and writes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channel` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `link` TEXT, `subscribable` INTEGER NOT NULL, `automaticDisplay` INTEGER NOT NULL, `description` TEXT, `publishDate` INTEGER NOT NULL, `listPosition` INTEGER NOT NULL, `pushId` TEXT NOT NULL, `hasSubscribed` INTEGER NOT NULL, `image_url` TEXT, `image_externalUrl` TEXT, `image_data` BLOB, PRIMARY KEY(`id`))");
        // While foreign keys are on, channelId must name an existing channel. NO ACTION means
        // deleting a channel does not remove its items, so callers must delete the items first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `item` (`id` TEXT NOT NULL, `channelId` TEXT NOT NULL, `title` TEXT NOT NULL, `link` TEXT NOT NULL, `description` TEXT NOT NULL, `publishDate` INTEGER NOT NULL, `category` TEXT NOT NULL, `readDate` INTEGER, `image_url` TEXT, `image_externalUrl` TEXT, `image_data` BLOB, PRIMARY KEY(`id`), FOREIGN KEY(`channelId`) REFERENCES `channel`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // onValidateSchema expects this index by this exact name, so renaming or dropping it fails
        // validation.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_item_id` ON `item` (`id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_item_channelId` ON `item` (`channelId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `event` (`id` TEXT NOT NULL, `message` TEXT NOT NULL, `receivedDate` INTEGER NOT NULL, `relevantDate` INTEGER NOT NULL, `visitDate` INTEGER, `pushId` TEXT NOT NULL, `channelId` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`channelId`) REFERENCES `channel`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_event_id` ON `event` (`id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_event_channelId` ON `event` (`channelId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_event_pushId` ON `event` (`pushId`)");
        // The identity hash is kept in one row keyed 42. INSERT OR REPLACE keeps it a single row
        // if this code runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Child tables are dropped before channel, because dropping channel while item or event
        // rows still reference it would count as deleting referenced rows under enforced foreign
        // keys.
        _db.execSQL("DROP TABLE IF EXISTS `event`");
        _db.execSQL("DROP TABLE IF EXISTS `item`");
        _db.execSQL("DROP TABLE IF EXISTS `channel`");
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
        mDatabase = _db;
        // SQLite leaves foreign key enforcement off per connection by default, so it is switched
        // on at every open, before the DAO runs any queries.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Installs the tracking that lets the LiveData and Flow queries of RssDaoImpl run again
        // after writes to channel, item or event.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 14 is the 11 columns listed here plus the 3 embedded image columns.
        final HashMap<String, TableInfo.Column> _channel = new HashMap<String, TableInfo.Column>(14);
        // The last argument is the position in the primary key: 1 for the single key column and 0
        // for all others.
        column(_channel, "id", "TEXT", true, 1);
        column(_channel, "name", "TEXT", true, 0);
        column(_channel, "url", "TEXT", true, 0);
        column(_channel, "link", "TEXT", false, 0);
        column(_channel, "subscribable", "INTEGER", true, 0);
        column(_channel, "automaticDisplay", "INTEGER", true, 0);
        column(_channel, "description", "TEXT", false, 0);
        column(_channel, "publishDate", "INTEGER", true, 0);
        column(_channel, "listPosition", "INTEGER", true, 0);
        column(_channel, "pushId", "TEXT", true, 0);
        column(_channel, "hasSubscribed", "INTEGER", true, 0);
        imageColumns(_channel);
        // The channel table is expected to have no foreign keys and no indexes.
        final TableInfo _infoChannel = new TableInfo("channel", _channel, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // Validation stops at the first mismatching table. An invalid result makes RoomOpenHelper
        // throw, so the database is not opened.
        RoomOpenHelper.ValidationResult _result = check(_db, _infoChannel, RssChannel.class);
        if (!_result.isValid) {
          return _result;
        }

        final HashMap<String, TableInfo.Column> _item = new HashMap<String, TableInfo.Column>(11);
        column(_item, "id", "TEXT", true, 1);
        column(_item, "channelId", "TEXT", true, 0);
        column(_item, "title", "TEXT", true, 0);
        column(_item, "link", "TEXT", true, 0);
        column(_item, "description", "TEXT", true, 0);
        column(_item, "publishDate", "INTEGER", true, 0);
        column(_item, "category", "TEXT", true, 0);
        column(_item, "readDate", "INTEGER", false, 0);
        imageColumns(_item);
        // The indexes must match those created in createAllTables by name, uniqueness, columns and
        // order.
        final HashSet<TableInfo.Index> _itemIndices = new HashSet<TableInfo.Index>(2);
        _itemIndices.add(new TableInfo.Index("index_item_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        _itemIndices.add(new TableInfo.Index("index_item_channelId", false, Arrays.asList("channelId"), Arrays.asList("ASC")));
        _result = check(_db, new TableInfo("item", _item, channelForeignKey(), _itemIndices), RssItem.class);
        if (!_result.isValid) {
          return _result;
        }

        final HashMap<String, TableInfo.Column> _event = new HashMap<String, TableInfo.Column>(7);
        column(_event, "id", "TEXT", true, 1);
        column(_event, "message", "TEXT", true, 0);
        column(_event, "receivedDate", "INTEGER", true, 0);
        column(_event, "relevantDate", "INTEGER", true, 0);
        column(_event, "visitDate", "INTEGER", false, 0);
        column(_event, "pushId", "TEXT", true, 0);
        column(_event, "channelId", "TEXT", true, 0);
        final HashSet<TableInfo.Index> _eventIndices = new HashSet<TableInfo.Index>(3);
        _eventIndices.add(new TableInfo.Index("index_event_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        _eventIndices.add(new TableInfo.Index("index_event_channelId", false, Arrays.asList("channelId"), Arrays.asList("ASC")));
        _eventIndices.add(new TableInfo.Index("index_event_pushId", false, Arrays.asList("pushId"), Arrays.asList("ASC")));
        // The event result is returned directly because it is the last check.
        return check(_db, new TableInfo("event", _event, channelForeignKey(), _eventIndices), RssEvent.class);
      }
    }, IDENTITY_HASH, "0b7c1f2e9a3d4c5b8e6f7a1d2c3b4a59");
    // Builds the open helper from the configured name and factory, with the RoomOpenHelper as its
    // callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  /**
   * Every column is described with no default value and as coming from an entity definition.
   */
  private static void column(Map<String, TableInfo.Column> columns, String name, String type, boolean notNull, int primaryKeyPosition) {
    columns.put(name, new TableInfo.Column(name, type, notNull, primaryKeyPosition, null, TableInfo.CREATED_FROM_ENTITY));
  }

  /** The columns of an embedded RssImage (its id is not stored). */
  private static void imageColumns(Map<String, TableInfo.Column> columns) {
    // These are the three columns that RssDaoImpl uses for an embedded image. All are nullable, so
    // a row without an image stores NULL in each.
    column(columns, "image_url", "TEXT", false, 0);
    column(columns, "image_externalUrl", "TEXT", false, 0);
    column(columns, "image_data", "BLOB", false, 0);
  }

  /**
   * Both item and event point channelId at channel.id with NO ACTION on update and delete. A fresh
   * set is built for each table.
   */
  private static Set<TableInfo.ForeignKey> channelForeignKey() {
    return new HashSet<TableInfo.ForeignKey>(Collections.singletonList(new TableInfo.ForeignKey(
        "channel", "NO ACTION", "NO ACTION", Arrays.asList("channelId"), Arrays.asList("id"))));
  }

  /**
   * Reads the table as it exists in the file and compares it with the expected description. The
   * failure message names the table and entity class and prints both descriptions.
   */
  private static RoomOpenHelper.ValidationResult check(SupportSQLiteDatabase db, TableInfo expected, Class<?> entity) {
    final TableInfo existing = TableInfo.read(db, expected.name);
    if (!expected.equals(existing)) {
      return new RoomOpenHelper.ValidationResult(false, expected.name + "(" + entity.getName() + ").\n"
          + " Expected:\n" + expected + "\n"
          + " Found:\n" + existing);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow or view tables. The three table names must match those that RssDaoImpl
    // passes to createLiveData and createFlow.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "channel", "item", "event");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Child tables are emptied first, because foreign keys are enforced and channel rows may
      // still be referenced.
      _db.execSQL("DELETE FROM `event`");
      _db.execSQL("DELETE FROM `item`");
      _db.execSQL("DELETE FROM `channel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, whether or not it succeeded. The checkpoint moves WAL
      // pages into the file, and VACUUM, which SQLite refuses inside a transaction, runs only when
      // no transaction is open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Returns an empty map, so no type converters are required.
    return new HashMap<Class<?>, List<Class<?>>>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public RssDao getRssDao() {
    // Double-checked locking: after the first call, the field is read without taking the lock.
    // Inside the lock, the check repeats so that two threads never build two instances.
    if (_rssDao != null) {
      return _rssDao;
    }
    synchronized (this) {
      if (_rssDao == null) {
        _rssDao = new RssDaoImpl(this);
      }
      return _rssDao;
    }
  }
}
