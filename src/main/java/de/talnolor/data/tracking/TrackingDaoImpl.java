/*
 * Stores and reads TrackingEvent rows through a RoomDatabase. The constructor builds one insertion
 * adapter that binds an event's fields to an insert statement, and insert runs that adapter inside
 * a transaction. getAll reads every row back newest first and maps each row to a new
 * TrackingEvent. Timestamps pass through DataConverters in both directions: Long values in the
 * table, DateTimeValue in the objects.
 */
package de.talnolor.data.tracking;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import de.talnolor.data.DataConverters;
import de.talnolor.data.DateTimeValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackingDaoImpl implements TrackingDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<TrackingEvent> __insertionAdapterOfTrackingEvent;

    public TrackingDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTrackingEvent = new EntityInsertionAdapter<TrackingEvent>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE overwrites any row with the same id. nullif turns an id of 0
                // into NULL, so SQLite assigns the next autoincrement key; for example, an event
                // with id 0 gets a fresh key, while an event with id 7 replaces row 7.
                return "INSERT OR REPLACE INTO `tracking_event` (`trackingKey`,`parameter`,`timestamp`,`id`) VALUES (?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, TrackingEvent value) {
                // Placeholders are 1-based and follow the column order in createQuery. The table
                // declares trackingKey, parameter and timestamp NOT NULL, so a null bound here
                // makes the insert fail with a constraint error.
                if (value.getTrackingKey() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getTrackingKey());
                }
                if (value.getParameter() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getParameter());
                }
                final Long _tmp = DataConverters.myCalendarToTimestamp(value.getTimestamp());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                // Goes to the fourth placeholder, which nullif maps from 0 to NULL.
                statement.bindLong(4, value.getId());
            }
        };
    }

    @Override
    public void insert(TrackingEvent event) {
        __db.assertNotSuspendingTransaction();
        // The insert commits as one unit. endTransaction in the finally block rolls it back if
        // setTransactionSuccessful was not reached, for example after a constraint failure.
        __db.beginTransaction();
        try {
            __insertionAdapterOfTrackingEvent.insert(event);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<TrackingEvent> getAll() {
        // Rows come back newest first. Rows with equal timestamps have no defined relative order.
        final String _sql = "SELECT * FROM tracking_event ORDER BY timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indices are resolved by name once, before the loop; a missing column throws
            // instead of reading the wrong field.
            final int _cursorIndexOftrackingKey = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingKey");
            final int _cursorIndexOfParameter = CursorUtil.getColumnIndexOrThrow(_cursor, "parameter");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // The list is presized to the row count, so an empty table yields an empty list rather
            // than null.
            final List<TrackingEvent> _result = new ArrayList<TrackingEvent>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TrackingEvent _item;
                final String _tmptrackingKey;
                if (_cursor.isNull(_cursorIndexOftrackingKey)) {
                    _tmptrackingKey = null;
                } else {
                    _tmptrackingKey = _cursor.getString(_cursorIndexOftrackingKey);
                }
                final String _tmpParameter;
                if (_cursor.isNull(_cursorIndexOfParameter)) {
                    _tmpParameter = null;
                } else {
                    _tmpParameter = _cursor.getString(_cursorIndexOfParameter);
                }
                final DateTimeValue _tmpTimestamp;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                // A NULL column reaches the converter as null, and the converter's result becomes
                // the event's timestamp.
                _tmpTimestamp = DataConverters.myCalendarFromTimestamp(_tmp);
                _item = new TrackingEvent(_tmptrackingKey,_tmpParameter,_tmpTimestamp);
                // The constructor takes only the three data columns, so the stored id is applied
                // afterwards through setId.
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The finally block closes the cursor and releases the pooled query even when mapping
            // a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns an empty list, which the database implementation reports as this DAO's entry in
    // getRequiredTypeConverters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
