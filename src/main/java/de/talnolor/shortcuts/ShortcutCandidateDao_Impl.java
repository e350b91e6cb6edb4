/*
 * Room-style implementation of ShortcutCandidateDao over a RoomDatabase. Writes with fixed SQL
 * (upsert, delete, deleteByType) reuse statements prepared once in the constructor, while queries
 * and list-based statements build and bind their SQL per call. Each write runs inside
 * beginTransaction, setTransactionSuccessful and endTransaction. Each read maps cursor columns
 * back into ShortcutCandidate objects, with type and lastUsage converted through HafTypeConverters
 * in both directions.
 */
package de.talnolor.shortcuts;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import android.database.Cursor;

import de.talnolor.data.HafTypeConverters;

import java.util.ArrayList;
import java.util.List;

public class ShortcutCandidateDao_Impl implements ShortcutCandidateDao {
  /**
   * Database that every statement, query and transaction in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE used by upsert, so a conflicting row is replaced rather
   * than rejected.
   */
  private final EntityInsertionAdapter __insertionAdapterOfShortcutCandidate;

  /**
   * Shared prepared statement for delete(type, key), acquired and released around each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Shared prepared statement for deleteByType, used the same way as the one for delete.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

  public ShortcutCandidateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShortcutCandidate = new EntityInsertionAdapter<ShortcutCandidate>(__db) {
      @Override
      public String createQuery() {
        // This column order fixes bind indexes 1 to 7 in bind below; changing one means changing
        // the other.
        return "INSERT OR REPLACE INTO `ShortcutCandidate`(`systemId`,`type`,`key`,`payload`,`registered`,`priority`,`lastUsage`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShortcutCandidate value) {
        // Each nullable field is checked first so that nulls go through bindNull rather than
        // bindString.
        if (value.getSystemId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSystemId());
        }
        final String _tmp;
        // type is stored as the string from HafTypeConverters.enumToString and read back with
        // stringToEnum.
        _tmp = HafTypeConverters.enumToString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getKey());
        }
        if (value.getPayload() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPayload());
        }
        final int _tmp_1;
        // SQLite has no boolean column, so registered is stored as 1 or 0; getBestCandidates
        // multiplies this stored value by 50.
        _tmp_1 = value.isRegistered() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        stmt.bindLong(6, value.getPriority());
        final Long _tmp_2;
        // lastUsage is stored as the Long from dateToTimestamp; the ranking and 60-day queries
        // divide or scale it as epoch milliseconds.
        _tmp_2 = HafTypeConverters.dateToTimestamp(value.getLastUsage());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
      }
    };
    // Fixed SQL lets one compiled statement be shared across calls; acquire and release in delete
    // bracket each use.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ShortcutCandidate WHERE type = ? AND `key` = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ShortcutCandidate WHERE type = ?";
        return _query;
      }
    };
  }

  @Override
  public void upsert(final ShortcutCandidate... candidates) {
    // All candidates of one call go in a single transaction: if insert throws, endTransaction runs
    // without setTransactionSuccessful and none of them are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfShortcutCandidate.insert(candidates);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ShortcutType type, final String key) {
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is returned even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final String _tmp;
      _tmp = HafTypeConverters.enumToString(type);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex = 2;
      if (key == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, key);
      }
      // Deletes every row matching both type and key; the affected-row count is discarded here,
      // unlike in deleteByType.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public int deleteByType(final ShortcutType type) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final String _tmp;
      _tmp = HafTypeConverters.enumToString(type);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      // The number of removed rows is returned, but the finally block still ends the transaction
      // and releases the statement before the value reaches the caller.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByType.release(_stmt);
    }
  }

  @Override
  public ShortcutCandidate findById(final ShortcutType type, final String key) {
    final String _sql = "SELECT * FROM ShortcutCandidate WHERE type = ? AND `key` = ?";
    // Pooled query object sized for two bind arguments; it is released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    _tmp = HafTypeConverters.enumToString(type);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    // Reads run without an explicit transaction, unlike the writes in this class.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved by name once, before any row is read; a missing column throws.
      final int _cursorIndexOfSystemId = _cursor.getColumnIndexOrThrow("systemId");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfPayload = _cursor.getColumnIndexOrThrow("payload");
      final int _cursorIndexOfRegistered = _cursor.getColumnIndexOrThrow("registered");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfLastUsage = _cursor.getColumnIndexOrThrow("lastUsage");
      final ShortcutCandidate _result;
      // Only the first matching row is mapped; no row gives null, which is why the interface marks
      // this method @Nullable.
      if(_cursor.moveToFirst()) {
        final String _tmpSystemId;
        _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        final ShortcutType _tmpType;
        _tmpType = HafTypeConverters.stringToEnum(_cursor.getString(_cursorIndexOfType));
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        // systemId, type and key go through the constructor; the remaining columns are applied
        // with setters.
        _result = new ShortcutCandidate(_tmpSystemId,_tmpType,_tmpKey);
        final String _tmpPayload;
        _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
        _result.setPayload(_tmpPayload);
        final boolean _tmpRegistered;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfRegistered);
        // Any nonzero value reads as true, matching the 1 or 0 written by bind.
        _tmpRegistered = _tmp_1 != 0;
        _result.setRegistered(_tmpRegistered);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _result.setPriority(_tmpPriority);
        final Long _tmp_2;
        // isNull is checked first so that a NULL lastUsage reaches fromTimestamp as null instead
        // of being read as a number.
        if (_cursor.isNull(_cursorIndexOfLastUsage)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastUsage);
        }
        _result.setLastUsage(HafTypeConverters.fromTimestamp(_tmp_2));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled statement are released on every path, including an exception while
      // mapping.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ShortcutCandidate> findById(final List<String> ids) {
    // The IN list length varies, so the SQL is built per call: three ids give "... IN (?,?,?)"
    // with three bind arguments.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ShortcutCandidate WHERE systemId IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Arguments bind from index 1 in list order; a null id binds as NULL, which no systemId equals
    // under IN.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSystemId = _cursor.getColumnIndexOrThrow("systemId");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfPayload = _cursor.getColumnIndexOrThrow("payload");
      final int _cursorIndexOfRegistered = _cursor.getColumnIndexOrThrow("registered");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfLastUsage = _cursor.getColumnIndexOrThrow("lastUsage");
      // Pre-sizing with getCount avoids regrowing the list while rows are copied.
      final List<ShortcutCandidate> _result = new ArrayList<ShortcutCandidate>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShortcutCandidate _item_1;
        final String _tmpSystemId;
        _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        final ShortcutType _tmpType;
        _tmpType = HafTypeConverters.stringToEnum(_cursor.getString(_cursorIndexOfType));
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item_1 = new ShortcutCandidate(_tmpSystemId,_tmpType,_tmpKey);
        final String _tmpPayload;
        _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
        _item_1.setPayload(_tmpPayload);
        final boolean _tmpRegistered;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfRegistered);
        _tmpRegistered = _tmp != 0;
        _item_1.setRegistered(_tmpRegistered);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item_1.setPriority(_tmpPriority);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastUsage)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastUsage);
        }
        _item_1.setLastUsage(HafTypeConverters.fromTimestamp(_tmp_1));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ShortcutCandidate> getBestCandidates() {
    // Score = priority × (1 − (ageDays/33)²) + registered × 50, with ageDays = (now in seconds −
    // lastUsage/1000) / 86400. Example: priority 10, last used 16.5 days ago, not registered gives
    // 10 × (1 − 0.25) = 7.5; if registered, the score is 57.5. At 33 days the priority part
    // reaches 0, and beyond that it turns negative. A NULL lastUsage makes the score NULL, which
    // SQLite sorts last under DESC.
    final String _sql = "SELECT * FROM ShortcutCandidate ORDER BY priority * (-((1/33.0 * (strftime('%s','now') - lastUsage / 1000) / (24 * 60 * 60)) * (1/33.0 * (strftime('%s','now') - lastUsage / 1000) / (24 * 60 * 60))) + 1) + registered * 50 DESC LIMIT 4";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSystemId = _cursor.getColumnIndexOrThrow("systemId");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfPayload = _cursor.getColumnIndexOrThrow("payload");
      final int _cursorIndexOfRegistered = _cursor.getColumnIndexOrThrow("registered");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfLastUsage = _cursor.getColumnIndexOrThrow("lastUsage");
      final List<ShortcutCandidate> _result = new ArrayList<ShortcutCandidate>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShortcutCandidate _item;
        final String _tmpSystemId;
        _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        final ShortcutType _tmpType;
        _tmpType = HafTypeConverters.stringToEnum(_cursor.getString(_cursorIndexOfType));
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item = new ShortcutCandidate(_tmpSystemId,_tmpType,_tmpKey);
        final String _tmpPayload;
        _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
        _item.setPayload(_tmpPayload);
        final boolean _tmpRegistered;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfRegistered);
        _tmpRegistered = _tmp != 0;
        _item.setRegistered(_tmpRegistered);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastUsage)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastUsage);
        }
        _item.setLastUsage(HafTypeConverters.fromTimestamp(_tmp_1));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteExpiredCandidates(final List<String> excludedSystemIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // A row with NULL lastUsage fails the < comparison and is kept; with an empty list SQLite
    // treats NOT IN () as true, so every row older than 60 days is deleted.
    _stringBuilder.append("DELETE FROM ShortcutCandidate WHERE lastUsage <   strftime('%s', 'now', '-60 days') * 1000 AND systemId NOT IN (");
    final int _inputSize = excludedSystemIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled afresh on each call because the placeholder count follows the list size, so this
    // statement is not one of the shared ones.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : excludedSystemIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Binding happens before the transaction starts; only the execution runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRegisteredFlag(final List<String> registeredShortcutIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // systemId IN (...) evaluates to 1 or 0, so listed rows become registered and every other row
    // is cleared; an empty list clears all flags.
    _stringBuilder.append("UPDATE ShortcutCandidate SET registered = `systemId` IN (");
    final int _inputSize = registeredShortcutIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : registeredShortcutIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
