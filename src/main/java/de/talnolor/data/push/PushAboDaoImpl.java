/*
 * Stores and reads push subscriptions ("abos") of four kinds, each kind in its own table
 * (connection_abo, interval_abo, journey_abo, region_abo), plus the push_event rows that point at
 * an abo through their aboId text. Writes go through insertion adapters and shared statements that
 * the constructor builds once and every call reuses. Reads acquire a pooled RoomSQLiteQuery per
 * call and turn each column back into an object with DataConverters or PushTypeConverters.
 * Blocking methods wrap their work in beginTransaction, setTransactionSuccessful and
 * endTransaction, while suspending ones run through CoroutinesRoom.execute or
 * RoomDatabaseKt.withTransaction. The observe methods return Flows that re-run their query
 * whenever push_event or their abo table changes, reading the abo rows first and then attaching
 * their events with fillEventsForAbos inside one transaction.
 */
package de.talnolor.data.push;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.DataConverters;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.Journey2;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushAbo;
import de.talnolor.data.PushEvent;
import de.talnolor.data.RegionPushAbo;
import de.talnolor.data.request.connection.ConnectionRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Implements PushDao against one RoomDatabase. The only state is the database handle, one
 * converter instance, and the prepared adapters and statements, all created in the constructor and
 * shared by every call on this instance. Several interface operations (getAbo, removeAbo,
 * clearAll, updateAbo and others) run PushDao's default methods and only add a transaction around
 * them here. Any column added to an abo table has to be added in the insert SQL, the binder
 * indexes and every reader in this class.
 */
public final class PushAboDaoImpl implements PushDao {

    /**
     * Converter instance used only by the journey binder, for journeyToString. Every other
     * conversion in this class, including reading journeys back, calls static methods of
     * DataConverters or PushTypeConverters, so this field matters only when writing journey_abo
     * rows.
     */
    public final DataConverters converters = new DataConverters();
    /**
     * Database that every adapter, shared statement, query and transaction in this class runs
     * against. The adapters and statements below are bound to it when they are constructed, so it
     * cannot be swapped later.
     */
    public final RoomDatabase database;
    /**
     * One INSERT OR REPLACE adapter per entity table. Each adapter compiles the SQL from its
     * createQuery and fills it with its bind method, and the bind indexes must follow the column
     * order written in that SQL.
     */
    public final EntityInsertionAdapter<ConnectionPushAbo> connectionAboInsertionAdapter;
    public final EntityInsertionAdapter<IntervalPushAbo> intervalAboInsertionAdapter;
    public final EntityInsertionAdapter<JourneyPushAbo> journeyAboInsertionAdapter;
    public final EntityInsertionAdapter<RegionPushAbo> regionAboInsertionAdapter;
    public final EntityInsertionAdapter<PushEvent> pushEventInsertionAdapter;
    /**
     * Shared statements with fixed SQL. acquire hands out the cached compiled statement, compiling
     * it on first use, and release hands it back for the next caller. Each method therefore pairs
     * acquire with release in a finally block.
     */
    public final SharedSQLiteStatement deleteConnectionAboStatement;
    public final SharedSQLiteStatement deleteIntervalAboStatement;
    public final SharedSQLiteStatement deleteJourneyAboStatement;
    public final SharedSQLiteStatement deleteRegionAboStatement;
    /**
     * Each of these deletes every row of one abo table, and leaves the push_event rows that point
     * at those abos untouched.
     */
    public final SharedSQLiteStatement deleteAllConnectionAbosStatement;
    public final SharedSQLiteStatement deleteAllIntervalAbosStatement;
    public final SharedSQLiteStatement deleteAllJourneyAbosStatement;
    public final SharedSQLiteStatement deleteAllRegionAbosStatement;
    /**
     * UPDATE statements with no WHERE clause. Each one overwrites subscribedChannelIds on every
     * row of its table with the single bound value.
     */
    public final SharedSQLiteStatement replaceConnectionAboChannelsStatement;
    public final SharedSQLiteStatement replaceIntervalAboChannelsStatement;
    public final SharedSQLiteStatement replaceJourneyAboChannelsStatement;
    public final SharedSQLiteStatement replaceRegionAboChannelsStatement;
    /**
     * Same channel update, limited to rows whose id IS the second parameter. With IS, a null id
     * targets rows whose id is NULL instead of matching nothing.
     */
    public final SharedSQLiteStatement replaceConnectionAboChannelsByIdStatement;
    public final SharedSQLiteStatement replaceIntervalAboChannelsByIdStatement;
    public final SharedSQLiteStatement replaceJourneyAboChannelsByIdStatement;
    public final SharedSQLiteStatement replaceRegionAboChannelsByIdStatement;
    /**
     * Writes the pauseLimit column of one interval_abo row. setEndDate is the method that uses it.
     */
    public final SharedSQLiteStatement updateIntervalAboPauseLimitStatement;
    /**
     * Resets the isNavigationAbo flag to 0 for one connection_abo row.
     */
    public final SharedSQLiteStatement clearConnectionAboNavigationStatement;
    /**
     * Copy each event's received value into its timestamp, either for the events of one abo or for
     * every event.
     */
    public final SharedSQLiteStatement resetPushEventTimestampsByAboStatement;
    public final SharedSQLiteStatement resetAllPushEventTimestampsStatement;
    /**
     * Delete events by aboId using '=', so a null id deletes nothing; the statement after it
     * deletes every event.
     */
    public final SharedSQLiteStatement deletePushEventsByAboStatement;
    public final SharedSQLiteStatement deleteAllPushEventsStatement;

    /**
     * Builds all adapters and statements against the given database. No SQL is compiled here,
     * because each adapter and shared statement compiles lazily on first acquire. The database
     * must contain the five tables and the columns named in the SQL; a mismatch only shows up when
     * a statement is first used.
     */
    public PushAboDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // Writes all 17 connection_abo columns. If the new row conflicts with a stored one on a
        // unique key, SQLite deletes the stored row and inserts this one, so saving an abo again
        // acts as an overwrite rather than an error.
        connectionAboInsertionAdapter = new EntityInsertionAdapter<ConnectionPushAbo>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indexes in bind below: connection is 1,
                // reqParams is 2, and so on up to notifyInitialDelay at 17.
                return "INSERT OR REPLACE INTO `connection_abo` (`connection`,`reqParams`,`id`,`checksum`,`checksumAnyDay`,`isNavigationAbo`,`status`,`selectedWeekdays`,`partDescription`,`monitorFlags`,`endDate`,`subscribedChannelIds`,`noSound`,`pauseLimit`,`notifyDepartureWithoutRTMin`,`notifyLeadTime`,`notifyInitialDelay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ConnectionPushAbo entity) {
                // A converter or getter that returns null is bound as SQL NULL. The same null
                // check comes before every nullable column below, so a null field never throws at
                // bind time.
                String _tmp = DataConverters.connectionToString(entity.getConnection());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp);
                }
                String _tmp_1 = DataConverters.connectionRequestParamsToString(entity.getReqParams());
                if (_tmp_1 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp_1);
                }
                if (entity.getId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getId());
                }
                if (entity.getChecksum() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getChecksum());
                }
                if (entity.getChecksumAnyDay() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getChecksumAnyDay());
                }
                // Booleans are stored as the integers 1 and 0; the readers turn them back with
                // getInt(...) != 0.
                final int _tmp_2 = entity.isNavigationAbo() ? 1 : 0;
                statement.bindLong(6, (long) _tmp_2);
                // Status, weekdays and string lists are stored as the text that PushTypeConverters
                // produces. Readers must decode them with the matching FromString methods, or the
                // round trip breaks.
                String _tmp_3 = PushTypeConverters.statusToString(entity.getStatus());
                if (_tmp_3 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_3);
                }
                String _tmp_4 = PushTypeConverters.weekdaysToString(entity.getSelectedWeekdays());
                if (_tmp_4 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_4);
                }
                if (entity.getPartDescription() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getPartDescription());
                }
                String _tmp_5 = PushTypeConverters.stringListToString(entity.getMonitorFlags());
                if (_tmp_5 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmp_5);
                }
                // Dates are stored as the Long from myCalendarToTimestamp, which makes them
                // comparable as numbers. removeExpiredAbos relies on this when it compares endDate
                // with the current time.
                final Long _tmp_6 = DataConverters.myCalendarToTimestamp(entity.getEndDate());
                if (_tmp_6 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, _tmp_6);
                }
                String _tmp_7 = PushTypeConverters.stringListToString(entity.getSubscribedChannelIds());
                if (_tmp_7 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, _tmp_7);
                }
                final int _tmp_8 = entity.getNoSound() ? 1 : 0;
                statement.bindLong(13, (long) _tmp_8);
                final Long _tmp_9 = DataConverters.myCalendarToTimestamp(entity.getPauseLimit());
                if (_tmp_9 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, _tmp_9);
                }
                // The three notify settings are primitive ints with no null case, and each is
                // bound as a long.
                statement.bindLong(15, entity.getNotifyDepartureWithoutRTMin());
                statement.bindLong(16, entity.getNotifyLeadTime());
                statement.bindLong(17, entity.getNotifyInitialDelay());
            }
        };
        // Same scheme for interval_abo, which has 13 columns. It stores reqParams but no
        // connection, and it has no checksum or navigation columns, so the shared columns sit at
        // lower indexes than in connection_abo.
        intervalAboInsertionAdapter = new EntityInsertionAdapter<IntervalPushAbo>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `interval_abo` (`reqParams`,`id`,`status`,`selectedWeekdays`,`partDescription`,`monitorFlags`,`endDate`,`subscribedChannelIds`,`noSound`,`pauseLimit`,`notifyDepartureWithoutRTMin`,`notifyLeadTime`,`notifyInitialDelay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, IntervalPushAbo entity) {
                // reqParams is the first column here, not the second as it is in connection_abo.
                // Each adapter's indexes have to be read against its own SQL.
                String _tmp = DataConverters.connectionRequestParamsToString(entity.getReqParams());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp);
                }
                if (entity.getId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getId());
                }
                String _tmp_1 = PushTypeConverters.statusToString(entity.getStatus());
                if (_tmp_1 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp_1);
                }
                String _tmp_2 = PushTypeConverters.weekdaysToString(entity.getSelectedWeekdays());
                if (_tmp_2 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp_2);
                }
                if (entity.getPartDescription() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPartDescription());
                }
                String _tmp_3 = PushTypeConverters.stringListToString(entity.getMonitorFlags());
                if (_tmp_3 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp_3);
                }
                final Long _tmp_4 = DataConverters.myCalendarToTimestamp(entity.getEndDate());
                if (_tmp_4 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_4);
                }
                String _tmp_5 = PushTypeConverters.stringListToString(entity.getSubscribedChannelIds());
                if (_tmp_5 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_5);
                }
                final int _tmp_6 = entity.getNoSound() ? 1 : 0;
                statement.bindLong(9, (long) _tmp_6);
                final Long _tmp_7 = DataConverters.myCalendarToTimestamp(entity.getPauseLimit());
                if (_tmp_7 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, _tmp_7);
                }
                statement.bindLong(11, entity.getNotifyDepartureWithoutRTMin());
                statement.bindLong(12, entity.getNotifyLeadTime());
                statement.bindLong(13, entity.getNotifyInitialDelay());
            }
        };
        // journey_abo stores the journey text, its two locations and its departure and arrival
        // times, followed by the common abo columns, 17 in all.
        journeyAboInsertionAdapter = new EntityInsertionAdapter<JourneyPushAbo>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `journey_abo` (`journey`,`id`,`journeyDepartureLocation`,`journeyArrivalLocation`,`journeyDepartureTime`,`journeyArrivalTime`,`status`,`selectedWeekdays`,`partDescription`,`monitorFlags`,`endDate`,`subscribedChannelIds`,`noSound`,`pauseLimit`,`notifyDepartureWithoutRTMin`,`notifyLeadTime`,`notifyInitialDelay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, JourneyPushAbo entity) {
                // This is the only use of the converters instance. Reading journeys back goes
                // through the static DataConverters.journeyFromString.
                String _tmp = converters.journeyToString(entity.getJourney());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp);
                }
                if (entity.getId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getId());
                }
                // Locations are stored as text from DataConverters.locationToString, and
                // locationFromString decodes them when the row is read.
                String _tmp_1 = DataConverters.locationToString(entity.getJourneyDepartureLocation());
                if (_tmp_1 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp_1);
                }
                String _tmp_2 = DataConverters.locationToString(entity.getJourneyArrivalLocation());
                if (_tmp_2 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp_2);
                }
                // Departure and arrival times go through the same timestamp conversion as endDate
                // and pauseLimit.
                final Long _tmp_3 = DataConverters.myCalendarToTimestamp(entity.getJourneyDepartureTime());
                if (_tmp_3 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_3);
                }
                final Long _tmp_4 = DataConverters.myCalendarToTimestamp(entity.getJourneyArrivalTime());
                if (_tmp_4 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp_4);
                }
                String _tmp_5 = PushTypeConverters.statusToString(entity.getStatus());
                if (_tmp_5 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_5);
                }
                String _tmp_6 = PushTypeConverters.weekdaysToString(entity.getSelectedWeekdays());
                if (_tmp_6 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_6);
                }
                if (entity.getPartDescription() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getPartDescription());
                }
                String _tmp_7 = PushTypeConverters.stringListToString(entity.getMonitorFlags());
                if (_tmp_7 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmp_7);
                }
                final Long _tmp_8 = DataConverters.myCalendarToTimestamp(entity.getEndDate());
                if (_tmp_8 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, _tmp_8);
                }
                String _tmp_9 = PushTypeConverters.stringListToString(entity.getSubscribedChannelIds());
                if (_tmp_9 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, _tmp_9);
                }
                final int _tmp_10 = entity.getNoSound() ? 1 : 0;
                statement.bindLong(13, (long) _tmp_10);
                final Long _tmp_11 = DataConverters.myCalendarToTimestamp(entity.getPauseLimit());
                if (_tmp_11 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, _tmp_11);
                }
                statement.bindLong(15, entity.getNotifyDepartureWithoutRTMin());
                statement.bindLong(16, entity.getNotifyLeadTime());
                statement.bindLong(17, entity.getNotifyInitialDelay());
            }
        };
        // region_abo stores the region number and its name, followed by the common columns, 14 in
        // all.
        regionAboInsertionAdapter = new EntityInsertionAdapter<RegionPushAbo>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `region_abo` (`regionId`,`id`,`regionName`,`status`,`selectedWeekdays`,`partDescription`,`monitorFlags`,`endDate`,`subscribedChannelIds`,`noSound`,`pauseLimit`,`notifyDepartureWithoutRTMin`,`notifyLeadTime`,`notifyInitialDelay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RegionPushAbo entity) {
                // regionId is a primitive and is always bound as a number, never as NULL.
                statement.bindLong(1, entity.getRegionId());
                if (entity.getId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getId());
                }
                if (entity.getRegionName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getRegionName());
                }
                String _tmp = PushTypeConverters.statusToString(entity.getStatus());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
                String _tmp_1 = PushTypeConverters.weekdaysToString(entity.getSelectedWeekdays());
                if (_tmp_1 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp_1);
                }
                if (entity.getPartDescription() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getPartDescription());
                }
                String _tmp_2 = PushTypeConverters.stringListToString(entity.getMonitorFlags());
                if (_tmp_2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_2);
                }
                final Long _tmp_3 = DataConverters.myCalendarToTimestamp(entity.getEndDate());
                if (_tmp_3 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp_3);
                }
                String _tmp_4 = PushTypeConverters.stringListToString(entity.getSubscribedChannelIds());
                if (_tmp_4 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp_4);
                }
                final int _tmp_5 = entity.getNoSound() ? 1 : 0;
                statement.bindLong(10, (long) _tmp_5);
                final Long _tmp_6 = DataConverters.myCalendarToTimestamp(entity.getPauseLimit());
                if (_tmp_6 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, _tmp_6);
                }
                statement.bindLong(12, entity.getNotifyDepartureWithoutRTMin());
                statement.bindLong(13, entity.getNotifyLeadTime());
                statement.bindLong(14, entity.getNotifyInitialDelay());
            }
        };
        // Writes push_event rows. An event is tied to an abo only through its aboId text, and
        // nothing here checks that the abo exists in any table.
        pushEventInsertionAdapter = new EntityInsertionAdapter<PushEvent>(__db) {
            @Override
            public String createQuery() {
                // an id of 0 is stored as NULL so that SQLite assigns a new one
                return "INSERT OR REPLACE INTO `push_event` (`aboId`,`received`,`message`,`id`,`timestamp`) VALUES (?,?,?,nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PushEvent entity) {
                // aboId may be null. The IS-based reads can still find such events, but the '='
                // deletes in this class cannot.
                if (entity.getAboId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getAboId());
                }
                final Long _tmp = DataConverters.myCalendarToTimestamp(entity.getReceived());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp);
                }
                if (entity.getMessage() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getMessage());
                }
                // The primitive id reaches the nullif in the SQL above. Any other value is stored
                // as given, and a stored event is replaced only if that value conflicts with a
                // unique key.
                statement.bindLong(4, entity.getId());
                final Long _tmp_1 = DataConverters.myCalendarToTimestamp(entity.getTimestamp());
                if (_tmp_1 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_1);
                }
            }
        };
        // Deletes one connection_abo by id. Because the comparison is '=', a null id matches no
        // row.
        deleteConnectionAboStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM connection_abo WHERE id = ?";
            }
        };
        deleteIntervalAboStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM interval_abo WHERE id = ?";
            }
        };
        deleteJourneyAboStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM journey_abo WHERE id = ?";
            }
        };
        deleteRegionAboStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM region_abo WHERE id = ?";
            }
        };
        // Deletes every connection_abo row and leaves the events in push_event.
        deleteAllConnectionAbosStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM connection_abo";
            }
        };
        deleteAllIntervalAbosStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM interval_abo";
            }
        };
        deleteAllJourneyAbosStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM journey_abo";
            }
        };
        deleteAllRegionAbosStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM region_abo";
            }
        };
        // Overwrites the channel list of every connection_abo row. deleteConnectionAbosByChannels
        // is the method that uses it.
        replaceConnectionAboChannelsStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE connection_abo SET subscribedChannelIds = ?";
            }
        };
        replaceIntervalAboChannelsStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE interval_abo SET subscribedChannelIds = ?";
            }
        };
        replaceJourneyAboChannelsStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE journey_abo SET subscribedChannelIds = ?";
            }
        };
        replaceRegionAboChannelsStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE region_abo SET subscribedChannelIds = ?";
            }
        };
        // Overwrites the channel list of the connection_abo rows whose id IS the bound id; with a
        // non-null id that is at most the rows carrying that id.
        replaceConnectionAboChannelsByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE connection_abo SET subscribedChannelIds = ? WHERE id is ?";
            }
        };
        replaceIntervalAboChannelsByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE interval_abo SET subscribedChannelIds = ? WHERE id is ?";
            }
        };
        replaceJourneyAboChannelsByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE journey_abo SET subscribedChannelIds = ? WHERE id is ?";
            }
        };
        replaceRegionAboChannelsByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE region_abo SET subscribedChannelIds = ? WHERE id is ?";
            }
        };
        // Sets pauseLimit on the interval_abo row with the given id. With IS, a null id matches a
        // row whose id is NULL.
        updateIntervalAboPauseLimitStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE interval_abo SET pauseLimit = ? WHERE id IS ?";
            }
        };
        // Clears the navigation flag on one connection_abo and leaves its other columns unchanged.
        clearConnectionAboNavigationStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE connection_abo SET isNavigationAbo = 0 WHERE id IS ?";
            }
        };
        // Sets timestamp to received for the events of one abo. Events whose received is NULL end
        // up with a NULL timestamp.
        resetPushEventTimestampsByAboStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE push_event SET timestamp = received WHERE aboId IS ?";
            }
        };
        // Same reset applied to every push_event row.
        resetAllPushEventTimestampsStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE push_event SET timestamp = received";
            }
        };
        // Deletes the events of one abo. With '=', a null aboId deletes nothing, unlike the IS
        // comparisons used by the read queries.
        deletePushEventsByAboStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM push_event WHERE aboId = ?";
            }
        };
        // Empties push_event completely.
        deleteAllPushEventsStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM push_event";
            }
        };
    }

    /**
     * Suspends until the row is written. Passing true to CoroutinesRoom.execute runs the callable
     * on Room's transaction executor, and the explicit transaction inside commits the insert or,
     * if it throws, rolls it back.
     */
    @Override
    public Object insertConnectionAbo(final ConnectionPushAbo abo,
                                      final Continuation<? super Unit> $completion) {
        // Whatever Callable.call throws reaches the caller through the continuation; the finally
        // blocks run first.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Opened after the callable has started on the executor thread, so the whole write
                // happens on that one thread.
                database.beginTransaction();
                try {
                    // insert acquires the adapter's statement, binds abo through the bind method
                    // above, executes it and releases it.
                    connectionAboInsertionAdapter.insert(abo);
                    // Reached only if insert returned normally. Without it, endTransaction would
                    // roll the insert back.
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Runs on success and on failure, so the transaction is always closed before
                    // the coroutine resumes.
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Same write path as insertConnectionAbo, for interval_abo.
     */
    @Override
    public Object insertIntervalAbo(final IntervalPushAbo abo,
                                    final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    intervalAboInsertionAdapter.insert(abo);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Same write path as insertConnectionAbo, for journey_abo, using the instance journey
     * converter.
     */
    @Override
    public Object insertJourneyAbo(final JourneyPushAbo abo,
                                   final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    journeyAboInsertionAdapter.insert(abo);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Same write path as insertConnectionAbo, for region_abo.
     */
    @Override
    public Object insertRegionAbo(final RegionPushAbo abo,
                                  final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    regionAboInsertionAdapter.insert(abo);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Inserts the whole list in one transaction. Either every event is stored or, after a failure
     * part way through, none is. An empty list commits an empty transaction.
     */
    @Override
    public Object insertEvents(final List<PushEvent> events,
                                   final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // The list overload runs one acquired statement once per element, in list
                    // order, so a later event that conflicts with an earlier one in the same list
                    // replaces it.
                    pushEventInsertionAdapter.insert(events);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Blocking delete of one connection_abo by id. It returns the number of rows removed: 1 for an
     * existing id, and 0 for an unknown or null id. The abo's events stay in push_event.
     */
    @Override
    public int deleteConnectionAbo(final String aboId) {
        // Room's check that this blocking call is not made from inside a suspending transaction;
        // it throws if it is.
        database.assertNotSuspendingTransaction();
        // The value is bound before the transaction begins. The outer try/finally returns the
        // statement to the shared slot even when binding succeeded but the delete throws.
        final SupportSQLiteStatement _stmt = deleteConnectionAboStatement.acquire();
        if (aboId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, aboId);
        }
        // Two nested try blocks: the inner one closes the transaction, and the outer one releases
        // the statement after the transaction has ended.
        try {
            database.beginTransaction();
            try {
                // executeUpdateDelete returns the number of affected rows, which becomes the
                // method's result.
                final int _result = _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
                return _result;
            } finally {
                // A delete that threw never reached setTransactionSuccessful, so endTransaction
                // rolls it back here.
                database.endTransaction();
            }
        } finally {
            // Hands the statement back so the next caller reuses the compiled SQL instead of
            // compiling it again.
            deleteConnectionAboStatement.release(_stmt);
        }
    }

    /**
     * Same as deleteConnectionAbo, for journey_abo: returns 0 or the number of rows removed, and
     * leaves the events in place.
     */
    @Override
    public int deleteJourneyAbo(final String aboId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteJourneyAboStatement.acquire();
        if (aboId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, aboId);
        }
        try {
            database.beginTransaction();
            try {
                final int _result = _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
                return _result;
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteJourneyAboStatement.release(_stmt);
        }
    }

    /**
     * Same as deleteConnectionAbo, for interval_abo.
     */
    @Override
    public int deleteIntervalAbo(final String aboId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteIntervalAboStatement.acquire();
        if (aboId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, aboId);
        }
        try {
            database.beginTransaction();
            try {
                final int _result = _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
                return _result;
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteIntervalAboStatement.release(_stmt);
        }
    }

    /**
     * Same as deleteConnectionAbo, for region_abo.
     */
    @Override
    public int deleteRegionAbo(final String aboId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteRegionAboStatement.acquire();
        if (aboId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, aboId);
        }
        try {
            database.beginTransaction();
            try {
                final int _result = _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
                return _result;
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteRegionAboStatement.release(_stmt);
        }
    }

    /**
     * True if connection_abo has at least one row. EXISTS always yields exactly one row holding 0
     * or 1, so the else branch only covers a cursor that returned no row at all.
     */
    @Override
    public boolean hasConnectionAbos() {
        final String _sql = "SELECT EXISTS(SELECT id FROM connection_abo LIMIT 1)";
        // Pooled query with no arguments. The release in the finally returns it to Room's pool
        // after the cursor is closed, and it must not be used after that.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // false reads the cursor directly, with no in-memory copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final boolean _result;
            // The single EXISTS value is read as an int; anything other than 0 means a row exists.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same EXISTS check as hasConnectionAbos, for journey_abo.
     */
    @Override
    public boolean hasJourneyAbos() {
        final String _sql = "SELECT EXISTS(SELECT id FROM journey_abo LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same EXISTS check as hasConnectionAbos, for interval_abo.
     */
    @Override
    public boolean hasIntervalAbos() {
        final String _sql = "SELECT EXISTS(SELECT id FROM interval_abo LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same EXISTS check as hasConnectionAbos, for region_abo.
     */
    @Override
    public boolean hasRegionAbos() {
        final String _sql = "SELECT EXISTS(SELECT id FROM region_abo LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * True when any event has no timestamp, or a timestamp smaller than its received value.
     * Example: received 1000 with timestamp 900 counts. Once markEventsAsRead or
     * resetAllPushEventTimestamps sets the timestamp to 1000, the row no longer counts, unless
     * received itself is NULL, which leaves timestamp NULL and still counts.
     */
    public boolean hasOutdatedEventTimestamps() {
        // The NULL case is spelled out with IS null, because 'timestamp < received' is never true
        // when timestamp is NULL.
        final String _sql = "SELECT EXISTS (SELECT id FROM push_event WHERE timestamp IS null OR timestamp < received LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * True if push_event holds any row, whichever abo it belongs to.
     */
    @Override
    public boolean hasEvents() {
        final String _sql = "SELECT EXISTS(SELECT id FROM push_event LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Ids of all connection_abo rows, in the order SQLite returns them, since there is no ORDER
     * BY. An empty table gives an empty list.
     */
    @Override
    public List<String> getConnectionAboIds() {
        final String _sql = "SELECT id FROM connection_abo";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Presized to the row count, so the list does not grow while rows are added.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // A NULL id becomes a null list entry rather than being skipped, so the list size
                // equals the row count.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same as getConnectionAboIds, for journey_abo.
     */
    @Override
    public List<String> getJourneyAboIds() {
        final String _sql = "SELECT id FROM journey_abo";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same as getConnectionAboIds, for interval_abo.
     */
    @Override
    public List<String> getIntervalAboIds() {
        final String _sql = "SELECT id FROM interval_abo";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the ids of region_abo rows, with the same null and ordering rules as
     * getConnectionAboIds.
     */
    @Override
    public List<String> getChannelAboIds() {
        final String _sql = "SELECT id FROM region_abo";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads one connection_abo by id, or returns null when none matches. With 'id IS ?', a null
     * aboId loads a row whose id is NULL, if such a row exists.
     */
    @Override
    public ConnectionPushAbo getConnectionAbo(final String aboId) {
        // LIMIT 1 keeps only the first match in case several rows share the id.
        final String _sql = "SELECT * FROM connection_abo WHERE id IS ? LIMIT 1";
        // The 1 is the number of arguments the query will hold; it must match the placeholders in
        // the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (aboId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, aboId);
        }
        // Checked after binding but before the query runs, so a call from inside a suspending
        // transaction fails without touching the database.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are looked up by name, so the column order of SELECT * does not matter. A
            // missing column throws instead of reading from a wrong index.
            final int _cursorIndexOfConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "connection");
            final int _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(_cursor, "reqParams");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
            final int _cursorIndexOfChecksumAnyDay = CursorUtil.getColumnIndexOrThrow(_cursor, "checksumAnyDay");
            final int _cursorIndexOfIsNavigationAbo = CursorUtil.getColumnIndexOrThrow(_cursor, "isNavigationAbo");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays");
            final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription");
            final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds");
            final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
            final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit");
            final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin");
            final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime");
            final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay");
            final ConnectionPushAbo _result;
            // moveToFirst is false for an empty result, which leads to the null result below.
            if (_cursor.moveToFirst()) {
                final Connection _tmpConnection = DataConverters.connectionFromString(_cursor.isNull(_cursorIndexOfConnection) ? null : _cursor.getString(_cursorIndexOfConnection));
                final ConnectionRequest _tmpReqParams = DataConverters.connectionRequestParamsFromString(_cursor.isNull(_cursorIndexOfReqParams) ? null : _cursor.getString(_cursorIndexOfReqParams));
                // Only connection and reqParams go through the constructor; every other column is
                // copied in afterwards with its setter.
                _result = new ConnectionPushAbo(_tmpConnection, _tmpReqParams);
                _result.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                _result.setChecksum(_cursor.isNull(_cursorIndexOfChecksum) ? null : _cursor.getString(_cursorIndexOfChecksum));
                _result.setChecksumAnyDay(_cursor.isNull(_cursorIndexOfChecksumAnyDay) ? null : _cursor.getString(_cursorIndexOfChecksumAnyDay));
                // Any stored integer other than 0 reads as true.
                _result.setNavigationAbo(_cursor.getInt(_cursorIndexOfIsNavigationAbo) != 0);
                _result.setStatus(PushTypeConverters.statusFromString(_cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus)));
                _result.setSelectedWeekdays(PushTypeConverters.weekdaysFromString(_cursor.isNull(_cursorIndexOfSelectedWeekdays) ? null : _cursor.getString(_cursorIndexOfSelectedWeekdays)));
                _result.setPartDescription(_cursor.isNull(_cursorIndexOfPartDescription) ? null : _cursor.getString(_cursorIndexOfPartDescription));
                _result.setMonitorFlags(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfMonitorFlags) ? null : _cursor.getString(_cursorIndexOfMonitorFlags)));
                _result.setEndDate(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate))));
                _result.setSubscribedChannelIds(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfSubscribedChannelIds) ? null : _cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                _result.setNoSound(_cursor.getInt(_cursorIndexOfNoSound) != 0);
                _result.setPauseLimit(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfPauseLimit) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPauseLimit))));
                _result.setNotifyDepartureWithoutRTMin(_cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin));
                _result.setNotifyLeadTime(_cursor.getInt(_cursorIndexOfNotifyLeadTime));
                _result.setNotifyInitialDelay(_cursor.getInt(_cursorIndexOfNotifyInitialDelay));
            } else {
                // The caller receives null rather than an exception when no abo matches.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads one interval_abo by id, with the same null and LIMIT rules as getConnectionAbo.
     */
    @Override
    public IntervalPushAbo getIntervalAbo(final String aboId) {
        final String _sql = "SELECT * FROM interval_abo WHERE id IS ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (aboId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, aboId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(_cursor, "reqParams");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays");
            final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription");
            final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds");
            final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
            final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit");
            final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin");
            final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime");
            final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay");
            final IntervalPushAbo _result;
            if (_cursor.moveToFirst()) {
                final ConnectionRequest _tmpReqParams = DataConverters.connectionRequestParamsFromString(_cursor.isNull(_cursorIndexOfReqParams) ? null : _cursor.getString(_cursorIndexOfReqParams));
                // reqParams is the only constructor argument; all remaining columns are applied
                // with setters.
                _result = new IntervalPushAbo(_tmpReqParams);
                _result.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                _result.setStatus(PushTypeConverters.statusFromString(_cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus)));
                _result.setSelectedWeekdays(PushTypeConverters.weekdaysFromString(_cursor.isNull(_cursorIndexOfSelectedWeekdays) ? null : _cursor.getString(_cursorIndexOfSelectedWeekdays)));
                _result.setPartDescription(_cursor.isNull(_cursorIndexOfPartDescription) ? null : _cursor.getString(_cursorIndexOfPartDescription));
                _result.setMonitorFlags(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfMonitorFlags) ? null : _cursor.getString(_cursorIndexOfMonitorFlags)));
                _result.setEndDate(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate))));
                _result.setSubscribedChannelIds(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfSubscribedChannelIds) ? null : _cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                _result.setNoSound(_cursor.getInt(_cursorIndexOfNoSound) != 0);
                _result.setPauseLimit(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfPauseLimit) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPauseLimit))));
                _result.setNotifyDepartureWithoutRTMin(_cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin));
                _result.setNotifyLeadTime(_cursor.getInt(_cursorIndexOfNotifyLeadTime));
                _result.setNotifyInitialDelay(_cursor.getInt(_cursorIndexOfNotifyInitialDelay));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads one journey_abo by id, with the same rules as getConnectionAbo.
     */
    @Override
    public JourneyPushAbo getJourneyAbo(final String aboId) {
        final String _sql = "SELECT * FROM journey_abo WHERE id IS ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (aboId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, aboId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfJourney = CursorUtil.getColumnIndexOrThrow(_cursor, "journey");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfJourneyDepartureLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyDepartureLocation");
            final int _cursorIndexOfJourneyArrivalLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyArrivalLocation");
            final int _cursorIndexOfJourneyDepartureTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyDepartureTime");
            final int _cursorIndexOfJourneyArrivalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyArrivalTime");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays");
            final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription");
            final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds");
            final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
            final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit");
            final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin");
            final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime");
            final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay");
            final JourneyPushAbo _result;
            if (_cursor.moveToFirst()) {
                // The journey is rebuilt from its stored text first. Its locations and times are
                // then set from their own columns, so those columns override whatever the
                // constructor derived.
                final Journey2 _tmpJourney = DataConverters.journeyFromString(_cursor.isNull(_cursorIndexOfJourney) ? null : _cursor.getString(_cursorIndexOfJourney));
                _result = new JourneyPushAbo(_tmpJourney);
                _result.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                _result.setJourneyDepartureLocation(DataConverters.locationFromString(_cursor.isNull(_cursorIndexOfJourneyDepartureLocation) ? null : _cursor.getString(_cursorIndexOfJourneyDepartureLocation)));
                _result.setJourneyArrivalLocation(DataConverters.locationFromString(_cursor.isNull(_cursorIndexOfJourneyArrivalLocation) ? null : _cursor.getString(_cursorIndexOfJourneyArrivalLocation)));
                _result.setJourneyDepartureTime(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfJourneyDepartureTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfJourneyDepartureTime))));
                _result.setJourneyArrivalTime(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfJourneyArrivalTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfJourneyArrivalTime))));
                _result.setStatus(PushTypeConverters.statusFromString(_cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus)));
                _result.setSelectedWeekdays(PushTypeConverters.weekdaysFromString(_cursor.isNull(_cursorIndexOfSelectedWeekdays) ? null : _cursor.getString(_cursorIndexOfSelectedWeekdays)));
                _result.setPartDescription(_cursor.isNull(_cursorIndexOfPartDescription) ? null : _cursor.getString(_cursorIndexOfPartDescription));
                _result.setMonitorFlags(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfMonitorFlags) ? null : _cursor.getString(_cursorIndexOfMonitorFlags)));
                _result.setEndDate(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate))));
                _result.setSubscribedChannelIds(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfSubscribedChannelIds) ? null : _cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                _result.setNoSound(_cursor.getInt(_cursorIndexOfNoSound) != 0);
                _result.setPauseLimit(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfPauseLimit) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPauseLimit))));
                _result.setNotifyDepartureWithoutRTMin(_cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin));
                _result.setNotifyLeadTime(_cursor.getInt(_cursorIndexOfNotifyLeadTime));
                _result.setNotifyInitialDelay(_cursor.getInt(_cursorIndexOfNotifyInitialDelay));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads one region_abo by id, with the same rules as getConnectionAbo.
     */
    @Override
    public RegionPushAbo getRegionAbo(final String aboId) {
        final String _sql = "SELECT * FROM region_abo WHERE id IS ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (aboId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, aboId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "regionId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "regionName");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays");
            final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription");
            final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds");
            final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
            final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit");
            final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin");
            final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime");
            final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay");
            final RegionPushAbo _result;
            if (_cursor.moveToFirst()) {
                final int _tmpRegionId;
                // regionId is read as a primitive int and passed to the constructor.
                _tmpRegionId = _cursor.getInt(_cursorIndexOfRegionId);
                _result = new RegionPushAbo(_tmpRegionId);
                _result.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                _result.setRegionName(_cursor.isNull(_cursorIndexOfRegionName) ? null : _cursor.getString(_cursorIndexOfRegionName));
                _result.setStatus(PushTypeConverters.statusFromString(_cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus)));
                _result.setSelectedWeekdays(PushTypeConverters.weekdaysFromString(_cursor.isNull(_cursorIndexOfSelectedWeekdays) ? null : _cursor.getString(_cursorIndexOfSelectedWeekdays)));
                _result.setPartDescription(_cursor.isNull(_cursorIndexOfPartDescription) ? null : _cursor.getString(_cursorIndexOfPartDescription));
                _result.setMonitorFlags(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfMonitorFlags) ? null : _cursor.getString(_cursorIndexOfMonitorFlags)));
                _result.setEndDate(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate))));
                _result.setSubscribedChannelIds(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfSubscribedChannelIds) ? null : _cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                _result.setNoSound(_cursor.getInt(_cursorIndexOfNoSound) != 0);
                _result.setPauseLimit(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfPauseLimit) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPauseLimit))));
                _result.setNotifyDepartureWithoutRTMin(_cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin));
                _result.setNotifyLeadTime(_cursor.getInt(_cursorIndexOfNotifyLeadTime));
                _result.setNotifyInitialDelay(_cursor.getInt(_cursorIndexOfNotifyInitialDelay));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a Flow that emits the connection_abo with the given id together with its events. It
     * emits again whenever push_event or connection_abo changes, and emits null while no row
     * matches.
     */
    @Override
    public Flow<ConnectionAboWithEvents> observeConnectionAbo(final String aboId) {
        final String _sql = "SELECT * FROM connection_abo WHERE id IS ? LIMIT 1";
        // Acquired and bound once, when the Flow is created. Every emission re-runs this same
        // query, so it is released only in finalize below and not after each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (aboId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, aboId);
        }
        // true runs each query on the transaction executor. The table array lists what Room's
        // invalidation tracker watches, so a change to any other table causes no re-query.
        return CoroutinesRoom.createFlow(database, true, new String[] {"push_event", "connection_abo"}, new Callable<ConnectionAboWithEvents>() {
            @Override
            public ConnectionAboWithEvents call() throws Exception {
                // The transaction makes the abo row and the events loaded by fillEventsForAbos
                // come from one consistent state of the database.
                database.beginTransaction();
                try {
                    // true lets Room copy a large result into memory first, which matters because
                    // the cursor is walked twice below.
                    final Cursor _cursor = DBUtil.query(database, _statement, true, null);
                    try {
                        final int _cursorIndexOfConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "connection");
                        final int _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(_cursor, "reqParams");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
                        final int _cursorIndexOfChecksumAnyDay = CursorUtil.getColumnIndexOrThrow(_cursor, "checksumAnyDay");
                        final int _cursorIndexOfIsNavigationAbo = CursorUtil.getColumnIndexOrThrow(_cursor, "isNavigationAbo");
                        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                        final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays");
                        final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription");
                        final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags");
                        final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
                        final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds");
                        final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
                        final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit");
                        final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin");
                        final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime");
                        final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay");
                        // First pass: one empty list per distinct non-null id. Because of LIMIT 1,
                        // the map holds at most one key.
                        final ArrayMap<String, ArrayList<PushEvent>> _collectionEvents = new ArrayMap<String, ArrayList<PushEvent>>();
                        while (_cursor.moveToNext()) {
                            final String _tmpKey = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                            // containsKey prevents a second row with the same id from replacing
                            // the list the first row created.
                            if (_tmpKey != null && !_collectionEvents.containsKey(_tmpKey)) {
                                _collectionEvents.put(_tmpKey, new ArrayList<PushEvent>());
                            }
                        }
                        // Rewinds to before the first row, so the second pass reads from the top
                        // again.
                        _cursor.moveToPosition(-1);
                        // Fills each list in the map with the matching push_event rows before any
                        // abo object is built.
                        fillEventsForAbos(_collectionEvents);
                        final ConnectionAboWithEvents _result;
                        // After the rewind, moveToFirst lands on the single row if there is one.
                        if (_cursor.moveToFirst()) {
                            final Connection _tmpConnection = DataConverters.connectionFromString(_cursor.isNull(_cursorIndexOfConnection) ? null : _cursor.getString(_cursorIndexOfConnection));
                            final ConnectionRequest _tmpReqParams = DataConverters.connectionRequestParamsFromString(_cursor.isNull(_cursorIndexOfReqParams) ? null : _cursor.getString(_cursorIndexOfReqParams));
                            final ConnectionPushAbo _tmpAbo = new ConnectionPushAbo(_tmpConnection, _tmpReqParams);
                            _tmpAbo.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                            _tmpAbo.setChecksum(_cursor.isNull(_cursorIndexOfChecksum) ? null : _cursor.getString(_cursorIndexOfChecksum));
                            _tmpAbo.setChecksumAnyDay(_cursor.isNull(_cursorIndexOfChecksumAnyDay) ? null : _cursor.getString(_cursorIndexOfChecksumAnyDay));
                            _tmpAbo.setNavigationAbo(_cursor.getInt(_cursorIndexOfIsNavigationAbo) != 0);
                            _tmpAbo.setStatus(PushTypeConverters.statusFromString(_cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus)));
                            _tmpAbo.setSelectedWeekdays(PushTypeConverters.weekdaysFromString(_cursor.isNull(_cursorIndexOfSelectedWeekdays) ? null : _cursor.getString(_cursorIndexOfSelectedWeekdays)));
                            _tmpAbo.setPartDescription(_cursor.isNull(_cursorIndexOfPartDescription) ? null : _cursor.getString(_cursorIndexOfPartDescription));
                            _tmpAbo.setMonitorFlags(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfMonitorFlags) ? null : _cursor.getString(_cursorIndexOfMonitorFlags)));
                            _tmpAbo.setEndDate(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate))));
                            _tmpAbo.setSubscribedChannelIds(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfSubscribedChannelIds) ? null : _cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                            _tmpAbo.setNoSound(_cursor.getInt(_cursorIndexOfNoSound) != 0);
                            _tmpAbo.setPauseLimit(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfPauseLimit) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPauseLimit))));
                            _tmpAbo.setNotifyDepartureWithoutRTMin(_cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin));
                            _tmpAbo.setNotifyLeadTime(_cursor.getInt(_cursorIndexOfNotifyLeadTime));
                            _tmpAbo.setNotifyInitialDelay(_cursor.getInt(_cursorIndexOfNotifyInitialDelay));
                            final String _tmpKey_1 = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                            // A row with a NULL id has no map entry, so it receives a new empty
                            // list instead of a lookup on null.
                            final ArrayList<PushEvent> _tmpEventsCollection = _tmpKey_1 != null ? _collectionEvents.get(_tmpKey_1) : new ArrayList<PushEvent>();
                            // The event list is the map's own ArrayList instance, handed over
                            // without a copy.
                            _result = new ConnectionAboWithEvents(_tmpAbo, _tmpEventsCollection);
                        } else {
                            _result = null;
                        }
                        // Called even though only reads happened, so that endTransaction ends the
                        // transaction as committed.
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        // The cursor is closed on every path, but the query stays acquired for the
                        // next emission.
                        _cursor.close();
                    }
                } finally {
                    // Runs after the cursor is closed, whether the result was built or an
                    // exception was thrown.
                    database.endTransaction();
                }
            }

            // Runs when the callable is garbage-collected, which can happen only once the Flow no
            // longer references it, and returns the shared query to the pool.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Same Flow as observeConnectionAbo, for a journey_abo and its events, null while no row
     * matches.
     */
    @Override
    public Flow<JourneyAboWithEvents> observeJourneyAbo(final String aboId) {
        // Bound once with aboId; a null aboId keeps watching for a journey_abo whose id is NULL.
        final String _sql = "SELECT * FROM journey_abo WHERE id IS ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (aboId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, aboId);
        }
        // Watches push_event and journey_abo, so a new event for this journey triggers a fresh
        // emission.
        return CoroutinesRoom.createFlow(database, true, new String[] {"push_event", "journey_abo"}, new Callable<JourneyAboWithEvents>() {
            @Override
            public JourneyAboWithEvents call() throws Exception {
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _statement, true, null);
                    try {
                        final int _cursorIndexOfJourney = CursorUtil.getColumnIndexOrThrow(_cursor, "journey");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfJourneyDepartureLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyDepartureLocation");
                        final int _cursorIndexOfJourneyArrivalLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyArrivalLocation");
                        final int _cursorIndexOfJourneyDepartureTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyDepartureTime");
                        final int _cursorIndexOfJourneyArrivalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyArrivalTime");
                        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                        final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays");
                        final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription");
                        final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags");
                        final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
                        final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds");
                        final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
                        final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit");
                        final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin");
                        final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime");
                        final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay");
                        final ArrayMap<String, ArrayList<PushEvent>> _collectionEvents = new ArrayMap<String, ArrayList<PushEvent>>();
                        while (_cursor.moveToNext()) {
                            final String _tmpKey = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                            if (_tmpKey != null && !_collectionEvents.containsKey(_tmpKey)) {
                                _collectionEvents.put(_tmpKey, new ArrayList<PushEvent>());
                            }
                        }
                        _cursor.moveToPosition(-1);
                        fillEventsForAbos(_collectionEvents);
                        final JourneyAboWithEvents _result;
                        if (_cursor.moveToFirst()) {
                            final Journey2 _tmpJourney = DataConverters.journeyFromString(_cursor.isNull(_cursorIndexOfJourney) ? null : _cursor.getString(_cursorIndexOfJourney));
                            final JourneyPushAbo _tmpAbo = new JourneyPushAbo(_tmpJourney);
                            _tmpAbo.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                            _tmpAbo.setJourneyDepartureLocation(DataConverters.locationFromString(_cursor.isNull(_cursorIndexOfJourneyDepartureLocation) ? null : _cursor.getString(_cursorIndexOfJourneyDepartureLocation)));
                            _tmpAbo.setJourneyArrivalLocation(DataConverters.locationFromString(_cursor.isNull(_cursorIndexOfJourneyArrivalLocation) ? null : _cursor.getString(_cursorIndexOfJourneyArrivalLocation)));
                            _tmpAbo.setJourneyDepartureTime(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfJourneyDepartureTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfJourneyDepartureTime))));
                            _tmpAbo.setJourneyArrivalTime(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfJourneyArrivalTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfJourneyArrivalTime))));
                            _tmpAbo.setStatus(PushTypeConverters.statusFromString(_cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus)));
                            _tmpAbo.setSelectedWeekdays(PushTypeConverters.weekdaysFromString(_cursor.isNull(_cursorIndexOfSelectedWeekdays) ? null : _cursor.getString(_cursorIndexOfSelectedWeekdays)));
                            _tmpAbo.setPartDescription(_cursor.isNull(_cursorIndexOfPartDescription) ? null : _cursor.getString(_cursorIndexOfPartDescription));
                            _tmpAbo.setMonitorFlags(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfMonitorFlags) ? null : _cursor.getString(_cursorIndexOfMonitorFlags)));
                            _tmpAbo.setEndDate(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate))));
                            _tmpAbo.setSubscribedChannelIds(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfSubscribedChannelIds) ? null : _cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                            _tmpAbo.setNoSound(_cursor.getInt(_cursorIndexOfNoSound) != 0);
                            _tmpAbo.setPauseLimit(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfPauseLimit) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPauseLimit))));
                            _tmpAbo.setNotifyDepartureWithoutRTMin(_cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin));
                            _tmpAbo.setNotifyLeadTime(_cursor.getInt(_cursorIndexOfNotifyLeadTime));
                            _tmpAbo.setNotifyInitialDelay(_cursor.getInt(_cursorIndexOfNotifyInitialDelay));
                            final String _tmpKey_1 = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                            final ArrayList<PushEvent> _tmpEventsCollection = _tmpKey_1 != null ? _collectionEvents.get(_tmpKey_1) : new ArrayList<PushEvent>();
                            _result = new JourneyAboWithEvents(_tmpAbo, _tmpEventsCollection);
                        } else {
                            _result = null;
                        }
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Same Flow as observeConnectionAbo, for an interval_abo and its events.
     */
    @Override
    public Flow<IntervalAboWithEvents> observeIntervalAbo(final String aboId) {
        final String _sql = "SELECT * FROM interval_abo WHERE id IS ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (aboId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, aboId);
        }
        // Watches push_event and interval_abo; a change to either table re-runs the whole
        // callable.
        return CoroutinesRoom.createFlow(database, true, new String[] {"push_event", "interval_abo"}, new Callable<IntervalAboWithEvents>() {
            @Override
            public IntervalAboWithEvents call() throws Exception {
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _statement, true, null);
                    try {
                        final int _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(_cursor, "reqParams");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                        final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays");
                        final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription");
                        final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags");
                        final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
                        final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds");
                        final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
                        final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit");
                        final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin");
                        final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime");
                        final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay");
                        final ArrayMap<String, ArrayList<PushEvent>> _collectionEvents = new ArrayMap<String, ArrayList<PushEvent>>();
                        while (_cursor.moveToNext()) {
                            final String _tmpKey = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                            if (_tmpKey != null && !_collectionEvents.containsKey(_tmpKey)) {
                                _collectionEvents.put(_tmpKey, new ArrayList<PushEvent>());
                            }
                        }
                        _cursor.moveToPosition(-1);
                        fillEventsForAbos(_collectionEvents);
                        final IntervalAboWithEvents _result;
                        if (_cursor.moveToFirst()) {
                            final ConnectionRequest _tmpReqParams = DataConverters.connectionRequestParamsFromString(_cursor.isNull(_cursorIndexOfReqParams) ? null : _cursor.getString(_cursorIndexOfReqParams));
                            final IntervalPushAbo _tmpAbo = new IntervalPushAbo(_tmpReqParams);
                            _tmpAbo.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                            _tmpAbo.setStatus(PushTypeConverters.statusFromString(_cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus)));
                            _tmpAbo.setSelectedWeekdays(PushTypeConverters.weekdaysFromString(_cursor.isNull(_cursorIndexOfSelectedWeekdays) ? null : _cursor.getString(_cursorIndexOfSelectedWeekdays)));
                            _tmpAbo.setPartDescription(_cursor.isNull(_cursorIndexOfPartDescription) ? null : _cursor.getString(_cursorIndexOfPartDescription));
                            _tmpAbo.setMonitorFlags(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfMonitorFlags) ? null : _cursor.getString(_cursorIndexOfMonitorFlags)));
                            _tmpAbo.setEndDate(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate))));
                            _tmpAbo.setSubscribedChannelIds(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfSubscribedChannelIds) ? null : _cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                            _tmpAbo.setNoSound(_cursor.getInt(_cursorIndexOfNoSound) != 0);
                            _tmpAbo.setPauseLimit(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfPauseLimit) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPauseLimit))));
                            _tmpAbo.setNotifyDepartureWithoutRTMin(_cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin));
                            _tmpAbo.setNotifyLeadTime(_cursor.getInt(_cursorIndexOfNotifyLeadTime));
                            _tmpAbo.setNotifyInitialDelay(_cursor.getInt(_cursorIndexOfNotifyInitialDelay));
                            final String _tmpKey_1 = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                            final ArrayList<PushEvent> _tmpEventsCollection = _tmpKey_1 != null ? _collectionEvents.get(_tmpKey_1) : new ArrayList<PushEvent>();
                            _result = new IntervalAboWithEvents(_tmpAbo, _tmpEventsCollection);
                        } else {
                            _result = null;
                        }
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Same Flow as observeConnectionAbo, for a region_abo and its events.
     */
    @Override
    public Flow<RegionAboWithEvents> observeRegionAbo(final String aboId) {
        final String _sql = "SELECT * FROM region_abo WHERE id IS ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (aboId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, aboId);
        }
        // Watches push_event and region_abo; a change to either table re-runs the whole callable.
        return CoroutinesRoom.createFlow(database, true, new String[] {"push_event", "region_abo"}, new Callable<RegionAboWithEvents>() {
            @Override
            public RegionAboWithEvents call() throws Exception {
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _statement, true, null);
                    try {
                        final int _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "regionId");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "regionName");
                        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                        final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays");
                        final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription");
                        final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags");
                        final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
                        final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds");
                        final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
                        final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit");
                        final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin");
                        final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime");
                        final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay");
                        final ArrayMap<String, ArrayList<PushEvent>> _collectionEvents = new ArrayMap<String, ArrayList<PushEvent>>();
                        while (_cursor.moveToNext()) {
                            final String _tmpKey = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                            if (_tmpKey != null && !_collectionEvents.containsKey(_tmpKey)) {
                                _collectionEvents.put(_tmpKey, new ArrayList<PushEvent>());
                            }
                        }
                        _cursor.moveToPosition(-1);
                        fillEventsForAbos(_collectionEvents);
                        final RegionAboWithEvents _result;
                        if (_cursor.moveToFirst()) {
                            final int _tmpRegionId;
                            _tmpRegionId = _cursor.getInt(_cursorIndexOfRegionId);
                            final RegionPushAbo _tmpAbo = new RegionPushAbo(_tmpRegionId);
                            _tmpAbo.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                            _tmpAbo.setRegionName(_cursor.isNull(_cursorIndexOfRegionName) ? null : _cursor.getString(_cursorIndexOfRegionName));
                            _tmpAbo.setStatus(PushTypeConverters.statusFromString(_cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus)));
                            _tmpAbo.setSelectedWeekdays(PushTypeConverters.weekdaysFromString(_cursor.isNull(_cursorIndexOfSelectedWeekdays) ? null : _cursor.getString(_cursorIndexOfSelectedWeekdays)));
                            _tmpAbo.setPartDescription(_cursor.isNull(_cursorIndexOfPartDescription) ? null : _cursor.getString(_cursorIndexOfPartDescription));
                            _tmpAbo.setMonitorFlags(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfMonitorFlags) ? null : _cursor.getString(_cursorIndexOfMonitorFlags)));
                            _tmpAbo.setEndDate(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate))));
                            _tmpAbo.setSubscribedChannelIds(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfSubscribedChannelIds) ? null : _cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                            _tmpAbo.setNoSound(_cursor.getInt(_cursorIndexOfNoSound) != 0);
                            _tmpAbo.setPauseLimit(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfPauseLimit) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPauseLimit))));
                            _tmpAbo.setNotifyDepartureWithoutRTMin(_cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin));
                            _tmpAbo.setNotifyLeadTime(_cursor.getInt(_cursorIndexOfNotifyLeadTime));
                            _tmpAbo.setNotifyInitialDelay(_cursor.getInt(_cursorIndexOfNotifyInitialDelay));
                            final String _tmpKey_1 = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                            final ArrayList<PushEvent> _tmpEventsCollection = _tmpKey_1 != null ? _collectionEvents.get(_tmpKey_1) : new ArrayList<PushEvent>();
                            _result = new RegionAboWithEvents(_tmpAbo, _tmpEventsCollection);
                        } else {
                            _result = null;
                        }
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Flow of the connection_abos that have at least one event, each paired with its events.
     * Example: with abos A and B and events only for A, it emits [A with its events].
     */
    @Override
    public Flow<List<ConnectionAboWithEvents>> observeAllEvents() {
        // The correlated subquery compares with 'aboId IS connection_abo.id', so an abo with a
        // NULL id would match events whose aboId is NULL.
        final String _sql = "SELECT * FROM connection_abo WHERE (SELECT EXISTS(SELECT id FROM push_event WHERE aboId IS connection_abo.id))";
        // The query is acquired here and handed to createConnectionAbosFlow, which owns it from
        // then on.
        return createConnectionAbosFlow(RoomSQLiteQuery.acquire(_sql, 0));
    }

    /**
     * Flow of every connection_abo ordered by id, each with its events. With the example above it
     * emits [A with its events, B with an empty list].
     */
    @Override
    public Flow<List<ConnectionAboWithEvents>> observeConnectionStates() {
        // ORDER BY id keeps the emitted list stable between emissions.
        final String _sql = "SELECT * FROM connection_abo ORDER BY id";
        return createConnectionAbosFlow(RoomSQLiteQuery.acquire(_sql, 0));
    }

    /**
     * Shared body of both list Flows. It takes ownership of an already acquired query and releases
     * it only in finalize, so callers must not release it themselves or reuse it for another Flow.
     */
    private Flow<List<ConnectionAboWithEvents>> createConnectionAbosFlow(final RoomSQLiteQuery _statement) {
        return CoroutinesRoom.createFlow(database, true, new String[] {"push_event", "connection_abo"}, new Callable<List<ConnectionAboWithEvents>>() {
            @Override
            public List<ConnectionAboWithEvents> call() throws Exception {
                database.beginTransaction();
                try {
                    // Read inside the transaction on each emission, with the same copy setting as
                    // the single-abo Flows.
                    final Cursor _cursor = DBUtil.query(database, _statement, true, null);
                    try {
                        final int _cursorIndexOfConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "connection");
                        final int _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(_cursor, "reqParams");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
                        final int _cursorIndexOfChecksumAnyDay = CursorUtil.getColumnIndexOrThrow(_cursor, "checksumAnyDay");
                        final int _cursorIndexOfIsNavigationAbo = CursorUtil.getColumnIndexOrThrow(_cursor, "isNavigationAbo");
                        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                        final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays");
                        final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription");
                        final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags");
                        final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
                        final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds");
                        final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
                        final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit");
                        final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin");
                        final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime");
                        final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay");
                        final ArrayMap<String, ArrayList<PushEvent>> _collectionEvents = new ArrayMap<String, ArrayList<PushEvent>>();
                        // First pass creates one key per distinct id; rows that share an id share
                        // one list.
                        while (_cursor.moveToNext()) {
                            final String _tmpKey = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                            if (_tmpKey != null && !_collectionEvents.containsKey(_tmpKey)) {
                                _collectionEvents.put(_tmpKey, new ArrayList<PushEvent>());
                            }
                        }
                        // Rewinds so the second loop's moveToNext starts at the first row.
                        _cursor.moveToPosition(-1);
                        fillEventsForAbos(_collectionEvents);
                        // Presized from the row count, with one result item per abo row.
                        final List<ConnectionAboWithEvents> _result = new ArrayList<ConnectionAboWithEvents>(_cursor.getCount());
                        // Builds the items in cursor order, which for observeConnectionStates is
                        // ascending id.
                        while (_cursor.moveToNext()) {
                            final Connection _tmpConnection = DataConverters.connectionFromString(_cursor.isNull(_cursorIndexOfConnection) ? null : _cursor.getString(_cursorIndexOfConnection));
                            final ConnectionRequest _tmpReqParams = DataConverters.connectionRequestParamsFromString(_cursor.isNull(_cursorIndexOfReqParams) ? null : _cursor.getString(_cursorIndexOfReqParams));
                            final ConnectionPushAbo _tmpAbo = new ConnectionPushAbo(_tmpConnection, _tmpReqParams);
                            _tmpAbo.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                            _tmpAbo.setChecksum(_cursor.isNull(_cursorIndexOfChecksum) ? null : _cursor.getString(_cursorIndexOfChecksum));
                            _tmpAbo.setChecksumAnyDay(_cursor.isNull(_cursorIndexOfChecksumAnyDay) ? null : _cursor.getString(_cursorIndexOfChecksumAnyDay));
                            _tmpAbo.setNavigationAbo(_cursor.getInt(_cursorIndexOfIsNavigationAbo) != 0);
                            _tmpAbo.setStatus(PushTypeConverters.statusFromString(_cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus)));
                            _tmpAbo.setSelectedWeekdays(PushTypeConverters.weekdaysFromString(_cursor.isNull(_cursorIndexOfSelectedWeekdays) ? null : _cursor.getString(_cursorIndexOfSelectedWeekdays)));
                            _tmpAbo.setPartDescription(_cursor.isNull(_cursorIndexOfPartDescription) ? null : _cursor.getString(_cursorIndexOfPartDescription));
                            _tmpAbo.setMonitorFlags(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfMonitorFlags) ? null : _cursor.getString(_cursorIndexOfMonitorFlags)));
                            _tmpAbo.setEndDate(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate))));
                            _tmpAbo.setSubscribedChannelIds(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfSubscribedChannelIds) ? null : _cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                            _tmpAbo.setNoSound(_cursor.getInt(_cursorIndexOfNoSound) != 0);
                            _tmpAbo.setPauseLimit(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfPauseLimit) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPauseLimit))));
                            _tmpAbo.setNotifyDepartureWithoutRTMin(_cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin));
                            _tmpAbo.setNotifyLeadTime(_cursor.getInt(_cursorIndexOfNotifyLeadTime));
                            _tmpAbo.setNotifyInitialDelay(_cursor.getInt(_cursorIndexOfNotifyInitialDelay));
                            final String _tmpKey_1 = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                            // A NULL id yields a fresh empty list; every other id takes the list
                            // that fillEventsForAbos filled.
                            final ArrayList<PushEvent> _tmpEventsCollection = _tmpKey_1 != null ? _collectionEvents.get(_tmpKey_1) : new ArrayList<PushEvent>();
                            _result.add(new ConnectionAboWithEvents(_tmpAbo, _tmpEventsCollection));
                        }
                        // Marked successful after the list is complete, so endTransaction commits.
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Flow of the journey_abos that have at least one event, each with its events.
     */
    @Override
    public Flow<List<JourneyAboWithEvents>> observeAboStates() {
        // EXISTS on push_event with 'aboId IS journey_abo.id' filters out journeys that have no
        // events.
        final String _sql = "SELECT * FROM journey_abo WHERE (SELECT EXISTS(SELECT id FROM push_event WHERE aboId IS journey_abo.id))";
        return createJourneyAbosFlow(RoomSQLiteQuery.acquire(_sql, 0));
    }

    /**
     * Flow of all journey_abos ordered by id, events attached; journeys without events get empty
     * lists.
     */
    @Override
    public Flow<List<JourneyAboWithEvents>> observeJourneyAbos() {
        final String _sql = "SELECT * FROM journey_abo ORDER BY id";
        return createJourneyAbosFlow(RoomSQLiteQuery.acquire(_sql, 0));
    }

    /**
     * Same two-pass build as createConnectionAbosFlow, for journey_abo, with the same ownership of
     * the passed query.
     */
    private Flow<List<JourneyAboWithEvents>> createJourneyAbosFlow(final RoomSQLiteQuery _statement) {
        return CoroutinesRoom.createFlow(database, true, new String[] {"push_event", "journey_abo"}, new Callable<List<JourneyAboWithEvents>>() {
            @Override
            public List<JourneyAboWithEvents> call() throws Exception {
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _statement, true, null);
                    try {
                        final int _cursorIndexOfJourney = CursorUtil.getColumnIndexOrThrow(_cursor, "journey");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfJourneyDepartureLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyDepartureLocation");
                        final int _cursorIndexOfJourneyArrivalLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyArrivalLocation");
                        final int _cursorIndexOfJourneyDepartureTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyDepartureTime");
                        final int _cursorIndexOfJourneyArrivalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyArrivalTime");
                        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                        final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays");
                        final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription");
                        final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags");
                        final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
                        final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds");
                        final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
                        final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit");
                        final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin");
                        final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime");
                        final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay");
                        final ArrayMap<String, ArrayList<PushEvent>> _collectionEvents = new ArrayMap<String, ArrayList<PushEvent>>();
                        while (_cursor.moveToNext()) {
                            final String _tmpKey = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                            if (_tmpKey != null && !_collectionEvents.containsKey(_tmpKey)) {
                                _collectionEvents.put(_tmpKey, new ArrayList<PushEvent>());
                            }
                        }
                        _cursor.moveToPosition(-1);
                        // Events are attached to every journey row before the result list is
                        // built.
                        fillEventsForAbos(_collectionEvents);
                        final List<JourneyAboWithEvents> _result = new ArrayList<JourneyAboWithEvents>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final Journey2 _tmpJourney = DataConverters.journeyFromString(_cursor.isNull(_cursorIndexOfJourney) ? null : _cursor.getString(_cursorIndexOfJourney));
                            final JourneyPushAbo _tmpAbo = new JourneyPushAbo(_tmpJourney);
                            _tmpAbo.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                            _tmpAbo.setJourneyDepartureLocation(DataConverters.locationFromString(_cursor.isNull(_cursorIndexOfJourneyDepartureLocation) ? null : _cursor.getString(_cursorIndexOfJourneyDepartureLocation)));
                            _tmpAbo.setJourneyArrivalLocation(DataConverters.locationFromString(_cursor.isNull(_cursorIndexOfJourneyArrivalLocation) ? null : _cursor.getString(_cursorIndexOfJourneyArrivalLocation)));
                            _tmpAbo.setJourneyDepartureTime(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfJourneyDepartureTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfJourneyDepartureTime))));
                            _tmpAbo.setJourneyArrivalTime(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfJourneyArrivalTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfJourneyArrivalTime))));
                            _tmpAbo.setStatus(PushTypeConverters.statusFromString(_cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus)));
                            _tmpAbo.setSelectedWeekdays(PushTypeConverters.weekdaysFromString(_cursor.isNull(_cursorIndexOfSelectedWeekdays) ? null : _cursor.getString(_cursorIndexOfSelectedWeekdays)));
                            _tmpAbo.setPartDescription(_cursor.isNull(_cursorIndexOfPartDescription) ? null : _cursor.getString(_cursorIndexOfPartDescription));
                            _tmpAbo.setMonitorFlags(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfMonitorFlags) ? null : _cursor.getString(_cursorIndexOfMonitorFlags)));
                            _tmpAbo.setEndDate(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate))));
                            _tmpAbo.setSubscribedChannelIds(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfSubscribedChannelIds) ? null : _cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                            _tmpAbo.setNoSound(_cursor.getInt(_cursorIndexOfNoSound) != 0);
                            _tmpAbo.setPauseLimit(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfPauseLimit) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPauseLimit))));
                            _tmpAbo.setNotifyDepartureWithoutRTMin(_cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin));
                            _tmpAbo.setNotifyLeadTime(_cursor.getInt(_cursorIndexOfNotifyLeadTime));
                            _tmpAbo.setNotifyInitialDelay(_cursor.getInt(_cursorIndexOfNotifyInitialDelay));
                            final String _tmpKey_1 = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                            final ArrayList<PushEvent> _tmpEventsCollection = _tmpKey_1 != null ? _collectionEvents.get(_tmpKey_1) : new ArrayList<PushEvent>();
                            _result.add(new JourneyAboWithEvents(_tmpAbo, _tmpEventsCollection));
                        }
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Flow of the interval_abos that have at least one event, each with its events.
     */
    @Override
    public Flow<List<IntervalAboWithEvents>> observeIntervalAboStates() {
        // Only interval rows with a matching push_event pass the EXISTS filter.
        final String _sql = "SELECT * FROM interval_abo WHERE (SELECT EXISTS(SELECT id FROM push_event WHERE aboId IS interval_abo.id))";
        return createIntervalAbosFlow(RoomSQLiteQuery.acquire(_sql, 0));
    }

    /**
     * Flow of all interval_abos ordered by id, events attached.
     */
    @Override
    public Flow<List<IntervalAboWithEvents>> observeIntervalStates() {
        final String _sql = "SELECT * FROM interval_abo ORDER BY id";
        return createIntervalAbosFlow(RoomSQLiteQuery.acquire(_sql, 0));
    }

    /**
     * Same two-pass build as createConnectionAbosFlow, for interval_abo.
     */
    private Flow<List<IntervalAboWithEvents>> createIntervalAbosFlow(final RoomSQLiteQuery _statement) {
        return CoroutinesRoom.createFlow(database, true, new String[] {"push_event", "interval_abo"}, new Callable<List<IntervalAboWithEvents>>() {
            @Override
            public List<IntervalAboWithEvents> call() throws Exception {
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _statement, true, null);
                    try {
                        final int _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(_cursor, "reqParams");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                        final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays");
                        final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription");
                        final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags");
                        final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
                        final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds");
                        final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
                        final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit");
                        final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin");
                        final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime");
                        final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay");
                        final ArrayMap<String, ArrayList<PushEvent>> _collectionEvents = new ArrayMap<String, ArrayList<PushEvent>>();
                        while (_cursor.moveToNext()) {
                            final String _tmpKey = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                            if (_tmpKey != null && !_collectionEvents.containsKey(_tmpKey)) {
                                _collectionEvents.put(_tmpKey, new ArrayList<PushEvent>());
                            }
                        }
                        _cursor.moveToPosition(-1);
                        fillEventsForAbos(_collectionEvents);
                        final List<IntervalAboWithEvents> _result = new ArrayList<IntervalAboWithEvents>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final ConnectionRequest _tmpReqParams = DataConverters.connectionRequestParamsFromString(_cursor.isNull(_cursorIndexOfReqParams) ? null : _cursor.getString(_cursorIndexOfReqParams));
                            final IntervalPushAbo _tmpAbo = new IntervalPushAbo(_tmpReqParams);
                            _tmpAbo.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                            _tmpAbo.setStatus(PushTypeConverters.statusFromString(_cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus)));
                            _tmpAbo.setSelectedWeekdays(PushTypeConverters.weekdaysFromString(_cursor.isNull(_cursorIndexOfSelectedWeekdays) ? null : _cursor.getString(_cursorIndexOfSelectedWeekdays)));
                            _tmpAbo.setPartDescription(_cursor.isNull(_cursorIndexOfPartDescription) ? null : _cursor.getString(_cursorIndexOfPartDescription));
                            _tmpAbo.setMonitorFlags(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfMonitorFlags) ? null : _cursor.getString(_cursorIndexOfMonitorFlags)));
                            _tmpAbo.setEndDate(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate))));
                            _tmpAbo.setSubscribedChannelIds(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfSubscribedChannelIds) ? null : _cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                            _tmpAbo.setNoSound(_cursor.getInt(_cursorIndexOfNoSound) != 0);
                            _tmpAbo.setPauseLimit(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfPauseLimit) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPauseLimit))));
                            _tmpAbo.setNotifyDepartureWithoutRTMin(_cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin));
                            _tmpAbo.setNotifyLeadTime(_cursor.getInt(_cursorIndexOfNotifyLeadTime));
                            _tmpAbo.setNotifyInitialDelay(_cursor.getInt(_cursorIndexOfNotifyInitialDelay));
                            final String _tmpKey_1 = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                            final ArrayList<PushEvent> _tmpEventsCollection = _tmpKey_1 != null ? _collectionEvents.get(_tmpKey_1) : new ArrayList<PushEvent>();
                            _result.add(new IntervalAboWithEvents(_tmpAbo, _tmpEventsCollection));
                        }
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Flow of the region_abos that have at least one event, each with its events.
     */
    @Override
    public Flow<List<RegionAboWithEvents>> observeRegionAboStates() {
        // Only region rows with a matching push_event pass the EXISTS filter.
        final String _sql = "SELECT * FROM region_abo WHERE (SELECT EXISTS(SELECT id FROM push_event WHERE aboId IS region_abo.id))";
        return createRegionAbosFlow(RoomSQLiteQuery.acquire(_sql, 0));
    }

    /**
     * Flow of all region_abos ordered by id, events attached; this is the region counterpart of
     * observeConnectionStates.
     */
    @Override
    public Flow<List<RegionAboWithEvents>> observeSubscriptionSettings() {
        final String _sql = "SELECT * FROM region_abo ORDER BY id";
        return createRegionAbosFlow(RoomSQLiteQuery.acquire(_sql, 0));
    }

    /**
     * Same two-pass build as createConnectionAbosFlow, for region_abo.
     */
    private Flow<List<RegionAboWithEvents>> createRegionAbosFlow(final RoomSQLiteQuery _statement) {
        return CoroutinesRoom.createFlow(database, true, new String[] {"push_event", "region_abo"}, new Callable<List<RegionAboWithEvents>>() {
            @Override
            public List<RegionAboWithEvents> call() throws Exception {
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _statement, true, null);
                    try {
                        final int _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "regionId");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "regionName");
                        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                        final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays");
                        final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription");
                        final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags");
                        final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
                        final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds");
                        final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
                        final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit");
                        final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin");
                        final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime");
                        final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay");
                        final ArrayMap<String, ArrayList<PushEvent>> _collectionEvents = new ArrayMap<String, ArrayList<PushEvent>>();
                        while (_cursor.moveToNext()) {
                            final String _tmpKey = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                            if (_tmpKey != null && !_collectionEvents.containsKey(_tmpKey)) {
                                _collectionEvents.put(_tmpKey, new ArrayList<PushEvent>());
                            }
                        }
                        _cursor.moveToPosition(-1);
                        fillEventsForAbos(_collectionEvents);
                        final List<RegionAboWithEvents> _result = new ArrayList<RegionAboWithEvents>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final int _tmpRegionId;
                            _tmpRegionId = _cursor.getInt(_cursorIndexOfRegionId);
                            final RegionPushAbo _tmpAbo = new RegionPushAbo(_tmpRegionId);
                            _tmpAbo.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                            _tmpAbo.setRegionName(_cursor.isNull(_cursorIndexOfRegionName) ? null : _cursor.getString(_cursorIndexOfRegionName));
                            _tmpAbo.setStatus(PushTypeConverters.statusFromString(_cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus)));
                            _tmpAbo.setSelectedWeekdays(PushTypeConverters.weekdaysFromString(_cursor.isNull(_cursorIndexOfSelectedWeekdays) ? null : _cursor.getString(_cursorIndexOfSelectedWeekdays)));
                            _tmpAbo.setPartDescription(_cursor.isNull(_cursorIndexOfPartDescription) ? null : _cursor.getString(_cursorIndexOfPartDescription));
                            _tmpAbo.setMonitorFlags(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfMonitorFlags) ? null : _cursor.getString(_cursorIndexOfMonitorFlags)));
                            _tmpAbo.setEndDate(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate))));
                            _tmpAbo.setSubscribedChannelIds(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfSubscribedChannelIds) ? null : _cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                            _tmpAbo.setNoSound(_cursor.getInt(_cursorIndexOfNoSound) != 0);
                            _tmpAbo.setPauseLimit(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfPauseLimit) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPauseLimit))));
                            _tmpAbo.setNotifyDepartureWithoutRTMin(_cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin));
                            _tmpAbo.setNotifyLeadTime(_cursor.getInt(_cursorIndexOfNotifyLeadTime));
                            _tmpAbo.setNotifyInitialDelay(_cursor.getInt(_cursorIndexOfNotifyInitialDelay));
                            final String _tmpKey_1 = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                            final ArrayList<PushEvent> _tmpEventsCollection = _tmpKey_1 != null ? _collectionEvents.get(_tmpKey_1) : new ArrayList<PushEvent>();
                            _result.add(new RegionAboWithEvents(_tmpAbo, _tmpEventsCollection));
                        }
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Blocking read of all events whose aboId IS the given id. A null id returns the events stored
     * without an aboId. With no ORDER BY, the list follows whatever order SQLite returns.
     */
    @Override
    public List<PushEvent> getEvents(final String aboId) {
        // Same column set that fillEventsForAbos reads, but looked up by name here instead of by
        // fixed index.
        final String _sql = "SELECT * FROM push_event WHERE aboId IS ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (aboId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, aboId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfAboId = CursorUtil.getColumnIndexOrThrow(_cursor, "aboId");
            final int _cursorIndexOfReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "received");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final List<PushEvent> _result = new ArrayList<PushEvent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpAboId = _cursor.isNull(_cursorIndexOfAboId) ? null : _cursor.getString(_cursorIndexOfAboId);
                final DateTimeValue _tmpReceived = DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfReceived) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfReceived)));
                final String _tmpMessage = _cursor.isNull(_cursorIndexOfMessage) ? null : _cursor.getString(_cursorIndexOfMessage);
                // PushEvent takes aboId, received and message in its constructor; id and timestamp
                // are set afterwards.
                final PushEvent _item = new PushEvent(_tmpAboId, _tmpReceived, _tmpMessage);
                // id is read as an int, matching the primitive bound in the insert adapter.
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setTimestamp(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfTimestamp) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfTimestamp))));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds one connection_abo that either has the given checksum and a selectedWeekdays equal to
     * the literal '0000000', or has the given checksumAnyDay and a selectedWeekdays that fits the
     * LIKE pattern. It returns null when neither branch matches, and otherwise whichever match
     * SQLite finds first.
     */
    @Override
    public ConnectionPushAbo findConnectionAbo(final String checksum, final String checksumAnyDay,
                                                      final String selectedWeekdaysPattern) {
        // LIKE treats '%' and '_' in the third argument as wildcards and ignores ASCII case. A
        // null pattern makes the second branch never true, leaving only the first.
        final String _sql = "SELECT * FROM connection_abo WHERE (checksum IS ? AND selectedWeekdays IS '0000000') OR (checksumAnyDay IS ? AND selectedWeekdays LIKE ?) LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // Binding follows the placeholder order: checksum, then checksumAnyDay, then the pattern.
        // A null checksum matches rows whose checksum is NULL, because of IS.
        if (checksum == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, checksum);
        }
        if (checksumAnyDay == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, checksumAnyDay);
        }
        // The pattern is bound unchanged, with no '%' added, so the caller supplies any wildcards.
        if (selectedWeekdaysPattern == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, selectedWeekdaysPattern);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "connection");
            final int _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(_cursor, "reqParams");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
            final int _cursorIndexOfChecksumAnyDay = CursorUtil.getColumnIndexOrThrow(_cursor, "checksumAnyDay");
            final int _cursorIndexOfIsNavigationAbo = CursorUtil.getColumnIndexOrThrow(_cursor, "isNavigationAbo");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays");
            final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription");
            final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds");
            final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
            final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit");
            final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin");
            final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime");
            final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay");
            final ConnectionPushAbo _result;
            if (_cursor.moveToFirst()) {
                final Connection _tmpConnection = DataConverters.connectionFromString(_cursor.isNull(_cursorIndexOfConnection) ? null : _cursor.getString(_cursorIndexOfConnection));
                final ConnectionRequest _tmpReqParams = DataConverters.connectionRequestParamsFromString(_cursor.isNull(_cursorIndexOfReqParams) ? null : _cursor.getString(_cursorIndexOfReqParams));
                _result = new ConnectionPushAbo(_tmpConnection, _tmpReqParams);
                _result.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                _result.setChecksum(_cursor.isNull(_cursorIndexOfChecksum) ? null : _cursor.getString(_cursorIndexOfChecksum));
                _result.setChecksumAnyDay(_cursor.isNull(_cursorIndexOfChecksumAnyDay) ? null : _cursor.getString(_cursorIndexOfChecksumAnyDay));
                _result.setNavigationAbo(_cursor.getInt(_cursorIndexOfIsNavigationAbo) != 0);
                _result.setStatus(PushTypeConverters.statusFromString(_cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus)));
                _result.setSelectedWeekdays(PushTypeConverters.weekdaysFromString(_cursor.isNull(_cursorIndexOfSelectedWeekdays) ? null : _cursor.getString(_cursorIndexOfSelectedWeekdays)));
                _result.setPartDescription(_cursor.isNull(_cursorIndexOfPartDescription) ? null : _cursor.getString(_cursorIndexOfPartDescription));
                _result.setMonitorFlags(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfMonitorFlags) ? null : _cursor.getString(_cursorIndexOfMonitorFlags)));
                _result.setEndDate(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate))));
                _result.setSubscribedChannelIds(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfSubscribedChannelIds) ? null : _cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                _result.setNoSound(_cursor.getInt(_cursorIndexOfNoSound) != 0);
                _result.setPauseLimit(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfPauseLimit) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPauseLimit))));
                _result.setNotifyDepartureWithoutRTMin(_cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin));
                _result.setNotifyLeadTime(_cursor.getInt(_cursorIndexOfNotifyLeadTime));
                _result.setNotifyInitialDelay(_cursor.getInt(_cursorIndexOfNotifyInitialDelay));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the reqParams of every interval_abo except the one whose id is excludedId, limited
     * to rows whose selectedWeekdays text equals the given value exactly.
     */
    @Override
    public List<ConnectionRequest> getConnectionRequests(final String excludedId, final String selectedWeekdays) {
        // With IS NOT, a null excludedId keeps only rows with a non-null id. With IS, a null
        // selectedWeekdays selects the rows whose weekdays are NULL.
        final String _sql = "SELECT reqParams FROM interval_abo WHERE id IS NOT ? AND selectedWeekdays IS ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (excludedId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, excludedId);
        }
        if (selectedWeekdays == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, selectedWeekdays);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<ConnectionRequest> _result = new ArrayList<ConnectionRequest>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(0);
                }
                // A NULL column is passed to the converter as null rather than skipped, so the
                // list has one entry per matching row.
                _result.add(DataConverters.connectionRequestParamsFromString(_tmp));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs PushDao's default getAbo inside one blocking transaction. If it calls this class's
     * blocking methods, their own begin and end pairs nest inside this one and commit only with
     * it, and an exception rolls everything back.
     */
    @Override
    public PushAbo getAbo(final String aboId) {
        PushAbo _result;
        database.beginTransaction();
        try {
            // The interface default is called directly; only the transaction around it comes from
            // this class.
            _result = PushDao.super.getAbo(aboId);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return _result;
    }

    /**
     * Runs PushDao's default getAllAbosWithChannel as the block of Room's suspending
     * withTransaction, through getAllAbosWithChannelDefault. The result reaches the caller through
     * p1.
     */
    @Override
    public Object getAllAbosWithChannel(final String channelId, final Continuation<? super List<? extends PushAbo>> p1) {
        // withTransaction suspends until the block finishes, then commits, or rolls back if the
        // block throws.
        return RoomDatabaseKt.withTransaction(database, (continuation) -> getAllAbosWithChannelDefault(channelId, continuation), p1);
    }

    /**
     * Runs off the transaction executor (false) with a cancellation signal, so cancelling the
     * coroutine can stop the query. The stored channel list is matched against "%channelId%", so
     * every abo whose list contains the id is found (ignoring ASCII case). A null channelId
     * matches no row.
     */
    @Override
    public Object getConnectionAbos(final String channelId,
                                               final Continuation<? super List<ConnectionPushAbo>> $completion) {
        // Substring match on the stored text. With channelId "12", the pattern '%12%' also matches
        // a stored list that contains "123".
        final String _sql = "SELECT * FROM connection_abo WHERE subscribedChannelIds LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (channelId == null) {
            _statement.bindNull(1);
        } else {
            // The wildcards are added here, so callers pass the bare channel id.
            _statement.bindString(1, "%" + channelId + "%");
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false runs the callable without a transaction, on Room's query executor.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ConnectionPushAbo>>() {
            @Override
            public List<ConnectionPushAbo> call() throws Exception {
                // A plain read outside any transaction. The query is used once, so the finally
                // below releases it.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "connection");
                    final int _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(_cursor, "reqParams");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
                    final int _cursorIndexOfChecksumAnyDay = CursorUtil.getColumnIndexOrThrow(_cursor, "checksumAnyDay");
                    final int _cursorIndexOfIsNavigationAbo = CursorUtil.getColumnIndexOrThrow(_cursor, "isNavigationAbo");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays");
                    final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription");
                    final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags");
                    final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
                    final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds");
                    final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
                    final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit");
                    final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin");
                    final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime");
                    final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay");
                    // Presized to the number of matching rows.
                    final List<ConnectionPushAbo> _result = new ArrayList<ConnectionPushAbo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Connection _tmpConnection = DataConverters.connectionFromString(_cursor.isNull(_cursorIndexOfConnection) ? null : _cursor.getString(_cursorIndexOfConnection));
                        final ConnectionRequest _tmpReqParams = DataConverters.connectionRequestParamsFromString(_cursor.isNull(_cursorIndexOfReqParams) ? null : _cursor.getString(_cursorIndexOfReqParams));
                        final ConnectionPushAbo _tmpAbo = new ConnectionPushAbo(_tmpConnection, _tmpReqParams);
                        _tmpAbo.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                        _tmpAbo.setChecksum(_cursor.isNull(_cursorIndexOfChecksum) ? null : _cursor.getString(_cursorIndexOfChecksum));
                        _tmpAbo.setChecksumAnyDay(_cursor.isNull(_cursorIndexOfChecksumAnyDay) ? null : _cursor.getString(_cursorIndexOfChecksumAnyDay));
                        _tmpAbo.setNavigationAbo(_cursor.getInt(_cursorIndexOfIsNavigationAbo) != 0);
                        _tmpAbo.setStatus(PushTypeConverters.statusFromString(_cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus)));
                        _tmpAbo.setSelectedWeekdays(PushTypeConverters.weekdaysFromString(_cursor.isNull(_cursorIndexOfSelectedWeekdays) ? null : _cursor.getString(_cursorIndexOfSelectedWeekdays)));
                        _tmpAbo.setPartDescription(_cursor.isNull(_cursorIndexOfPartDescription) ? null : _cursor.getString(_cursorIndexOfPartDescription));
                        _tmpAbo.setMonitorFlags(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfMonitorFlags) ? null : _cursor.getString(_cursorIndexOfMonitorFlags)));
                        _tmpAbo.setEndDate(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate))));
                        _tmpAbo.setSubscribedChannelIds(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfSubscribedChannelIds) ? null : _cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                        _tmpAbo.setNoSound(_cursor.getInt(_cursorIndexOfNoSound) != 0);
                        _tmpAbo.setPauseLimit(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfPauseLimit) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPauseLimit))));
                        _tmpAbo.setNotifyDepartureWithoutRTMin(_cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin));
                        _tmpAbo.setNotifyLeadTime(_cursor.getInt(_cursorIndexOfNotifyLeadTime));
                        _tmpAbo.setNotifyInitialDelay(_cursor.getInt(_cursorIndexOfNotifyInitialDelay));
                        _result.add(_tmpAbo);
                    }
                    // An empty list is returned when no row's channel text contains the id.
                    return _result;
                } finally {
                    _cursor.close();
                    // Released here rather than in a finalize, because this result is computed
                    // only once.
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Same channel LIKE lookup as getConnectionAbos, for journey_abo, with the same substring
     * rule.
     */
    @Override
    public Object getJourneyAbos(final String channelId,
                                            final Continuation<? super List<JourneyPushAbo>> $completion) {
        final String _sql = "SELECT * FROM journey_abo WHERE subscribedChannelIds LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (channelId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, "%" + channelId + "%");
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<JourneyPushAbo>>() {
            @Override
            public List<JourneyPushAbo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfJourney = CursorUtil.getColumnIndexOrThrow(_cursor, "journey");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfJourneyDepartureLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyDepartureLocation");
                    final int _cursorIndexOfJourneyArrivalLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyArrivalLocation");
                    final int _cursorIndexOfJourneyDepartureTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyDepartureTime");
                    final int _cursorIndexOfJourneyArrivalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyArrivalTime");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays");
                    final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription");
                    final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags");
                    final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
                    final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds");
                    final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
                    final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit");
                    final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin");
                    final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime");
                    final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay");
                    final List<JourneyPushAbo> _result = new ArrayList<JourneyPushAbo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Journey2 _tmpJourney = DataConverters.journeyFromString(_cursor.isNull(_cursorIndexOfJourney) ? null : _cursor.getString(_cursorIndexOfJourney));
                        final JourneyPushAbo _tmpAbo = new JourneyPushAbo(_tmpJourney);
                        _tmpAbo.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                        _tmpAbo.setJourneyDepartureLocation(DataConverters.locationFromString(_cursor.isNull(_cursorIndexOfJourneyDepartureLocation) ? null : _cursor.getString(_cursorIndexOfJourneyDepartureLocation)));
                        _tmpAbo.setJourneyArrivalLocation(DataConverters.locationFromString(_cursor.isNull(_cursorIndexOfJourneyArrivalLocation) ? null : _cursor.getString(_cursorIndexOfJourneyArrivalLocation)));
                        _tmpAbo.setJourneyDepartureTime(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfJourneyDepartureTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfJourneyDepartureTime))));
                        _tmpAbo.setJourneyArrivalTime(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfJourneyArrivalTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfJourneyArrivalTime))));
                        _tmpAbo.setStatus(PushTypeConverters.statusFromString(_cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus)));
                        _tmpAbo.setSelectedWeekdays(PushTypeConverters.weekdaysFromString(_cursor.isNull(_cursorIndexOfSelectedWeekdays) ? null : _cursor.getString(_cursorIndexOfSelectedWeekdays)));
                        _tmpAbo.setPartDescription(_cursor.isNull(_cursorIndexOfPartDescription) ? null : _cursor.getString(_cursorIndexOfPartDescription));
                        _tmpAbo.setMonitorFlags(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfMonitorFlags) ? null : _cursor.getString(_cursorIndexOfMonitorFlags)));
                        _tmpAbo.setEndDate(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate))));
                        _tmpAbo.setSubscribedChannelIds(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfSubscribedChannelIds) ? null : _cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                        _tmpAbo.setNoSound(_cursor.getInt(_cursorIndexOfNoSound) != 0);
                        _tmpAbo.setPauseLimit(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfPauseLimit) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPauseLimit))));
                        _tmpAbo.setNotifyDepartureWithoutRTMin(_cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin));
                        _tmpAbo.setNotifyLeadTime(_cursor.getInt(_cursorIndexOfNotifyLeadTime));
                        _tmpAbo.setNotifyInitialDelay(_cursor.getInt(_cursorIndexOfNotifyInitialDelay));
                        _result.add(_tmpAbo);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Same channel LIKE lookup as getConnectionAbos, for interval_abo.
     */
    @Override
    public Object getIntervalAbos(final String channelId,
                                             final Continuation<? super List<IntervalPushAbo>> $completion) {
        final String _sql = "SELECT * FROM interval_abo WHERE subscribedChannelIds LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (channelId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, "%" + channelId + "%");
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<IntervalPushAbo>>() {
            @Override
            public List<IntervalPushAbo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(_cursor, "reqParams");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays");
                    final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription");
                    final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags");
                    final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
                    final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds");
                    final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
                    final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit");
                    final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin");
                    final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime");
                    final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay");
                    final List<IntervalPushAbo> _result = new ArrayList<IntervalPushAbo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ConnectionRequest _tmpReqParams = DataConverters.connectionRequestParamsFromString(_cursor.isNull(_cursorIndexOfReqParams) ? null : _cursor.getString(_cursorIndexOfReqParams));
                        final IntervalPushAbo _tmpAbo = new IntervalPushAbo(_tmpReqParams);
                        _tmpAbo.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                        _tmpAbo.setStatus(PushTypeConverters.statusFromString(_cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus)));
                        _tmpAbo.setSelectedWeekdays(PushTypeConverters.weekdaysFromString(_cursor.isNull(_cursorIndexOfSelectedWeekdays) ? null : _cursor.getString(_cursorIndexOfSelectedWeekdays)));
                        _tmpAbo.setPartDescription(_cursor.isNull(_cursorIndexOfPartDescription) ? null : _cursor.getString(_cursorIndexOfPartDescription));
                        _tmpAbo.setMonitorFlags(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfMonitorFlags) ? null : _cursor.getString(_cursorIndexOfMonitorFlags)));
                        _tmpAbo.setEndDate(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate))));
                        _tmpAbo.setSubscribedChannelIds(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfSubscribedChannelIds) ? null : _cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                        _tmpAbo.setNoSound(_cursor.getInt(_cursorIndexOfNoSound) != 0);
                        _tmpAbo.setPauseLimit(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfPauseLimit) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPauseLimit))));
                        _tmpAbo.setNotifyDepartureWithoutRTMin(_cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin));
                        _tmpAbo.setNotifyLeadTime(_cursor.getInt(_cursorIndexOfNotifyLeadTime));
                        _tmpAbo.setNotifyInitialDelay(_cursor.getInt(_cursorIndexOfNotifyInitialDelay));
                        _result.add(_tmpAbo);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Same channel LIKE lookup as getConnectionAbos, for region_abo.
     */
    @Override
    public Object getRegionAbos(final String channelId,
                                           final Continuation<? super List<RegionPushAbo>> $completion) {
        final String _sql = "SELECT * FROM region_abo WHERE subscribedChannelIds LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (channelId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, "%" + channelId + "%");
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<RegionPushAbo>>() {
            @Override
            public List<RegionPushAbo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "regionId");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "regionName");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedWeekdays");
                    final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "partDescription");
                    final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorFlags");
                    final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
                    final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedChannelIds");
                    final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
                    final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseLimit");
                    final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyDepartureWithoutRTMin");
                    final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyLeadTime");
                    final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyInitialDelay");
                    final List<RegionPushAbo> _result = new ArrayList<RegionPushAbo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final int _tmpRegionId;
                        _tmpRegionId = _cursor.getInt(_cursorIndexOfRegionId);
                        final RegionPushAbo _tmpAbo = new RegionPushAbo(_tmpRegionId);
                        _tmpAbo.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                        _tmpAbo.setRegionName(_cursor.isNull(_cursorIndexOfRegionName) ? null : _cursor.getString(_cursorIndexOfRegionName));
                        _tmpAbo.setStatus(PushTypeConverters.statusFromString(_cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus)));
                        _tmpAbo.setSelectedWeekdays(PushTypeConverters.weekdaysFromString(_cursor.isNull(_cursorIndexOfSelectedWeekdays) ? null : _cursor.getString(_cursorIndexOfSelectedWeekdays)));
                        _tmpAbo.setPartDescription(_cursor.isNull(_cursorIndexOfPartDescription) ? null : _cursor.getString(_cursorIndexOfPartDescription));
                        _tmpAbo.setMonitorFlags(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfMonitorFlags) ? null : _cursor.getString(_cursorIndexOfMonitorFlags)));
                        _tmpAbo.setEndDate(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfEndDate))));
                        _tmpAbo.setSubscribedChannelIds(PushTypeConverters.stringListFromString(_cursor.isNull(_cursorIndexOfSubscribedChannelIds) ? null : _cursor.getString(_cursorIndexOfSubscribedChannelIds)));
                        _tmpAbo.setNoSound(_cursor.getInt(_cursorIndexOfNoSound) != 0);
                        _tmpAbo.setPauseLimit(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfPauseLimit) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPauseLimit))));
                        _tmpAbo.setNotifyDepartureWithoutRTMin(_cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin));
                        _tmpAbo.setNotifyLeadTime(_cursor.getInt(_cursorIndexOfNotifyLeadTime));
                        _tmpAbo.setNotifyInitialDelay(_cursor.getInt(_cursorIndexOfNotifyInitialDelay));
                        _result.add(_tmpAbo);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Blocking call that runs PushDao's default removeAbo in one transaction, so whatever it
     * changes commits together or, on an exception, not at all.
     */
    @Override
    public void removeAbo(final String aboId) {
        database.beginTransaction();
        try {
            PushDao.super.removeAbo(aboId);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Runs PushDao's default clearAll in one blocking transaction; all of its deletions commit
     * together.
     */
    @Override
    public void clearAll() {
        database.beginTransaction();
        try {
            PushDao.super.clearAll();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Runs PushDao's default hasAnyAbos in a transaction, so its reads see one state of the
     * database.
     */
    @Override
    public boolean hasAnyAbos() {
        boolean _result;
        database.beginTransaction();
        try {
            _result = PushDao.super.hasAnyAbos();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return _result;
    }

    /**
     * Runs PushDao's default hasAbo(channelId) in a blocking transaction. The three-argument
     * hasAbo below is a separate query.
     */
    @Override
    public boolean hasAbo(final String channelId) {
        boolean _result;
        database.beginTransaction();
        try {
            _result = PushDao.super.hasAbo(channelId);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return _result;
    }

    /**
     * Runs PushDao's default deleteChannels in one blocking transaction.
     */
    @Override
    public void deleteChannels(final List<String> channelIds) {
        database.beginTransaction();
        try {
            PushDao.super.deleteChannels(channelIds);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Runs PushDao's default getAllChannelIds in a transaction, so its reads are consistent.
     */
    @Override
    public List<String> getAllChannelIds() {
        List<String> _result;
        database.beginTransaction();
        try {
            _result = PushDao.super.getAllChannelIds();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return _result;
    }

    /**
     * Overwrites subscribedChannelIds on every journey_abo row with the serialized list, because
     * the statement has no WHERE clause; no rows are removed. Example: rows holding ["a","b"] and
     * ["c"] both end up holding the text of the given list.
     */
    @Override
    public void deleteJourneyAbosByChannels(final List<String> subscribedChannelIds) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = replaceJourneyAboChannelsStatement.acquire();
        // Serialized with the same stringListToString the binders use, so the readers decode it
        // back into the same list.
        final String _tmp = PushTypeConverters.stringListToString(subscribedChannelIds);
        if (_tmp == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, _tmp);
        }
        try {
            database.beginTransaction();
            try {
                // The count of updated rows is discarded.
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            replaceJourneyAboChannelsStatement.release(_stmt);
        }
    }

    /**
     * Same table-wide channel overwrite as deleteJourneyAbosByChannels, for connection_abo.
     */
    @Override
    public void deleteConnectionAbosByChannels(final List<String> subscribedChannelIds) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = replaceConnectionAboChannelsStatement.acquire();
        final String _tmp = PushTypeConverters.stringListToString(subscribedChannelIds);
        if (_tmp == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, _tmp);
        }
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            replaceConnectionAboChannelsStatement.release(_stmt);
        }
    }

    /**
     * Same table-wide channel overwrite as deleteJourneyAbosByChannels, for interval_abo.
     */
    @Override
    public void deleteIntervalAbosByChannels(final List<String> subscribedChannelIds) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = replaceIntervalAboChannelsStatement.acquire();
        final String _tmp = PushTypeConverters.stringListToString(subscribedChannelIds);
        if (_tmp == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, _tmp);
        }
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            replaceIntervalAboChannelsStatement.release(_stmt);
        }
    }

    /**
     * Same table-wide channel overwrite as deleteJourneyAbosByChannels, for region_abo.
     */
    @Override
    public void deleteRegionAbosByChannels(final List<String> subscribedChannelIds) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = replaceRegionAboChannelsStatement.acquire();
        final String _tmp = PushTypeConverters.stringListToString(subscribedChannelIds);
        if (_tmp == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, _tmp);
        }
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            replaceRegionAboChannelsStatement.release(_stmt);
        }
    }

    /**
     * Suspending update of one region_abo's channel list by id, run on the transaction executor.
     * The statement is acquired inside the callable, on the thread that runs it, and released
     * there.
     */
    @Override
    public Object updateRegionAboChannels(final String id, final List<String> subscribedChannelIds,
                                       final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Acquired only when the callable runs, so nothing is held while the coroutine
                // waits for the executor.
                final SupportSQLiteStatement _stmt = replaceRegionAboChannelsByIdStatement.acquire();
                final String _tmp = PushTypeConverters.stringListToString(subscribedChannelIds);
                if (_tmp == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, _tmp);
                }
                // The id goes to the second placeholder; a null id updates rows whose id is NULL,
                // because the SQL uses IS.
                if (id == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, id);
                }
                try {
                    database.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    replaceRegionAboChannelsByIdStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Same by-id channel update as updateRegionAboChannels, for connection_abo.
     */
    @Override
    public Object updateConnectionAboChannels(final String id, final List<String> subscribedChannelIds,
                                           final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = replaceConnectionAboChannelsByIdStatement.acquire();
                final String _tmp = PushTypeConverters.stringListToString(subscribedChannelIds);
                if (_tmp == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, _tmp);
                }
                if (id == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, id);
                }
                try {
                    database.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    replaceConnectionAboChannelsByIdStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Same by-id channel update as updateRegionAboChannels, for journey_abo.
     */
    @Override
    public Object updateJourneyAboChannels(final String id, final List<String> subscribedChannelIds,
                                        final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = replaceJourneyAboChannelsByIdStatement.acquire();
                final String _tmp = PushTypeConverters.stringListToString(subscribedChannelIds);
                if (_tmp == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, _tmp);
                }
                if (id == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, id);
                }
                try {
                    database.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    replaceJourneyAboChannelsByIdStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Same by-id channel update as updateRegionAboChannels, for interval_abo.
     */
    @Override
    public Object updateIntervalAboChannels(final String id, final List<String> subscribedChannelIds,
                                         final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = replaceIntervalAboChannelsByIdStatement.acquire();
                final String _tmp = PushTypeConverters.stringListToString(subscribedChannelIds);
                if (_tmp == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, _tmp);
                }
                if (id == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, id);
                }
                try {
                    database.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    replaceIntervalAboChannelsByIdStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Blocking write of the pauseLimit column, not endDate, for the interval_abo row whose id IS
     * the given id. No other table is touched.
     */
    @Override
    public void setEndDate(final String id, final DateTimeValue pauseLimit) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateIntervalAboPauseLimitStatement.acquire();
        // If the converter yields null, the column is cleared to NULL.
        final Long _tmp = DataConverters.myCalendarToTimestamp(pauseLimit);
        if (_tmp == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindLong(1, _tmp);
        }
        if (id == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, id);
        }
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            updateIntervalAboPauseLimitStatement.release(_stmt);
        }
    }

    /**
     * Deletes every push_event row; the abos themselves remain.
     */
    @Override
    public void clearEvents() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllPushEventsStatement.acquire();
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteAllPushEventsStatement.release(_stmt);
        }
    }

    /**
     * Sets isNavigationAbo to 0 for the connection_abo whose id IS aboId. Other columns and other
     * tables are unchanged.
     */
    public void clearNavigationAbo(final String aboId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = clearConnectionAboNavigationStatement.acquire();
        if (aboId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, aboId);
        }
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            clearConnectionAboNavigationStatement.release(_stmt);
        }
    }

    /**
     * Sets timestamp to received for every event of aboId. This takes them out of
     * hasOutdatedEventTimestamps unless their received is NULL.
     */
    @Override
    public void markEventsAsRead(final String aboId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = resetPushEventTimestampsByAboStatement.acquire();
        if (aboId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, aboId);
        }
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            resetPushEventTimestampsByAboStatement.release(_stmt);
        }
    }

    /**
     * Same reset over all events. Afterwards hasOutdatedEventTimestamps is true only if some event
     * has a NULL received.
     */
    public void resetAllPushEventTimestamps() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = resetAllPushEventTimestampsStatement.acquire();
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            resetAllPushEventTimestampsStatement.release(_stmt);
        }
    }

    /**
     * Deletes the events of one abo. Because the comparison is 'aboId = ?', a null id deletes no
     * rows.
     */
    @Override
    public void deleteEvents(final String aboId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deletePushEventsByAboStatement.acquire();
        if (aboId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, aboId);
        }
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deletePushEventsByAboStatement.release(_stmt);
        }
    }

    /**
     * Suspending delete of the events for every id in aboIds, done in one transaction on the
     * transaction executor. aboIds must not be null, since its size is read to build the SQL.
     */
    @Override
    public Object deleteEventsForAbo(final List<String> aboIds, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Builds 'IN (?,?,...)' with one placeholder per id, so three ids give 'IN
                // (?,?,?)'. An empty list gives 'IN ()', which SQLite accepts and evaluates as
                // false, so nothing is deleted.
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM push_event WHERE aboId IN (");
                // The placeholder count and the bind loop below both come from aboIds, so the two
                // always agree.
                StringUtil.appendPlaceholders(_stringBuilder, aboIds.size());
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                // Compiled anew on each call, because the SQL text depends on the list size.
                final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
                int _argIndex = 1;
                for (final String _item : aboIds) {
                    // A null item is bound as NULL, which IN never matches.
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindString(_argIndex, _item);
                    }
                    _argIndex++;
                }
                // The transaction begins only after all ids are bound, so a bind failure leaves
                // nothing open.
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Deletes every connection_abo row; events pointing at them stay in push_event.
     */
    @Override
    public void clearConnectionAbos() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllConnectionAbosStatement.acquire();
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteAllConnectionAbosStatement.release(_stmt);
        }
    }

    /**
     * Deletes every interval_abo row and leaves their events.
     */
    @Override
    public void clearIntervalAbos() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllIntervalAbosStatement.acquire();
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteAllIntervalAbosStatement.release(_stmt);
        }
    }

    /**
     * Deletes every journey_abo row and leaves their events.
     */
    @Override
    public void clearJourneyAbos() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllJourneyAbosStatement.acquire();
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteAllJourneyAbosStatement.release(_stmt);
        }
    }

    /**
     * Deletes every region_abo row and leaves their events.
     */
    @Override
    public void clearRegionAbos() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllRegionAbosStatement.acquire();
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteAllRegionAbosStatement.release(_stmt);
        }
    }

    /**
     * Runs PushDao's default updateAbo as the block of Room's suspending withTransaction, through
     * updateAboDefault, so its steps commit together.
     */
    @Override
    public Object updateAbo(final PushAbo abo, final Continuation<? super Unit> p1) {
        return RoomDatabaseKt.withTransaction(database, (continuation) -> updateAboDefault(abo, continuation), p1);
    }

    /**
     * Forwards to the default saveAbo and adds no transaction here.
     */
    @Override
    public Object saveAbo(final PushAbo abo, final Continuation<? super Unit> p1) {
        return PushDao.super.saveAbo(abo, p1);
    }

    /**
     * Returns the default getAbosWithNonEmptyEvents Flow unchanged.
     */
    @Override
    public Flow<List<PushEventSource>> getAbosWithNonEmptyEvents() {
        return PushDao.super.getAbosWithNonEmptyEvents();
    }

    /**
     * True if a region_abo with this id exists. With id IS ?, a null id finds a row whose id is
     * NULL.
     */
    @Override
    public boolean hasRegionAbo(final String aboId) {
        final String _sql = "SELECT EXISTS(SELECT id FROM region_abo WHERE id IS ? LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (aboId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, aboId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same existence check as hasRegionAbo, for journey_abo.
     */
    @Override
    public boolean hasJourneyAbo(final String aboId) {
        final String _sql = "SELECT EXISTS(SELECT id FROM journey_abo WHERE id IS ? LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (aboId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, aboId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same existence check as hasRegionAbo, for interval_abo.
     */
    @Override
    public boolean hasIntervalAbo(final String aboId) {
        final String _sql = "SELECT EXISTS(SELECT id FROM interval_abo WHERE id IS ? LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (aboId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, aboId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same existence check as hasRegionAbo, for connection_abo.
     */
    @Override
    public boolean hasConnectionAbo(final String aboId) {
        final String _sql = "SELECT EXISTS(SELECT id FROM connection_abo WHERE id IS ? LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (aboId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, aboId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * True when some connection_abo other than excludedChecksumId (compared with IS NOT) either
     * has the same checksum and exactly the same selectedWeekdays, or has the same checksumAnyDay
     * and exactly the same selectedWeekdays, provided those weekdays are not the literal
     * '0000000'. Both weekday tests use IS, so the pattern is compared as plain text, not as a
     * LIKE pattern.
     */
    @Override
    public boolean hasMatchingAbo(final String excludedChecksumId, final String checksum,
                                         final String checksumAnyDay, final String selectedWeekdaysPattern) {
        // Example: with excluded 'x', checksum 'c' and weekdays 'w1', a row with id 'y', checksum
        // 'c' and weekdays 'w1' makes the result true, while the same row with id 'x' is skipped.
        final String _sql = "SELECT EXISTS (SELECT id FROM connection_abo WHERE id IS NOT ? AND ((checksum IS ? AND selectedWeekdays IS ?) OR (checksumAnyDay IS ? AND selectedWeekdays IS NOT '0000000' AND selectedWeekdays IS ?)) LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        if (excludedChecksumId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, excludedChecksumId);
        }
        if (checksum == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, checksum);
        }
        // the weekdays are bound twice, once for each branch of the condition
        if (selectedWeekdaysPattern == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, selectedWeekdaysPattern);
        }
        if (checksumAnyDay == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, checksumAnyDay);
        }
        if (selectedWeekdaysPattern == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindString(5, selectedWeekdaysPattern);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Suspending read of the newest event timestamp of one abo, converted by
     * myCalendarFromTimestamp. It reads push_event, not a column of any abo table.
     */
    @Override
    public Object getEndDate(final String aboId, final Continuation<? super DateTimeValue> $completion) {
        // MAX ignores NULL timestamps and returns one row even when there are no events.
        // Timestamps 100, 300 and NULL give 300; no events give NULL.
        final String _sql = "SELECT MAX(timestamp) FROM push_event WHERE aboId IS ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (aboId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, aboId);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false runs the read on the query executor without a transaction. The query is released
        // in the finally, since it is used only once.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DateTimeValue>() {
            @Override
            public DateTimeValue call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final DateTimeValue _result;
                    if (_cursor.moveToFirst()) {
                        final Long _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(0);
                        }
                        // A NULL maximum is passed to the converter as null; the else branch is
                        // only for a cursor with no row.
                        _result = DataConverters.myCalendarFromTimestamp(_tmp);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * EXISTS form of findConnectionAbo's condition. It is true exactly when that lookup would
     * return a row, with the same IS, LIKE and null rules.
     */
    @Override
    public boolean hasAbo(final String checksum, final String checksumAnyDay,
                                            final String selectedWeekdaysPattern) {
        // The same WHERE clause as findConnectionAbo; if one of the two changes, the other has to
        // change with it.
        final String _sql = "SELECT EXISTS(SELECT id FROM connection_abo WHERE (checksum IS ? AND selectedWeekdays IS '0000000') OR (checksumAnyDay IS ? AND selectedWeekdays LIKE ?) LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (checksum == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, checksum);
        }
        if (checksumAnyDay == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, checksumAnyDay);
        }
        if (selectedWeekdaysPattern == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, selectedWeekdaysPattern);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Adds the push events of every abo id in the map to that id's list; more than 999 ids are
     * loaded in several chunks.
     */
    public final void fillEventsForAbos(final ArrayMap<String, ArrayList<PushEvent>> map) {
        // The keys are abo ids, and each value list receives that id's events, appended to
        // whatever the list already holds.
        final Set<String> __mapKeySet = map.keySet();
        // With no ids there is no query, so an empty IN list is never built here.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // For larger maps, recursiveFetchArrayMap passes sub-maps to fetchEventsChunk, which
        // re-enters this method, so each re-entry stays at or below 999 keys and takes the
        // single-query path.
        if (map.size() > 999) {
            RelationUtil.recursiveFetchArrayMap(map, true, (innerMap) -> fetchEventsChunk(innerMap));
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // This column order fixes the cursor indexes 0 to 4 used below.
        _stringBuilder.append("SELECT `aboId`,`received`,`message`,`id`,`timestamp` FROM `push_event` WHERE `aboId` IN (");
        final int _inputSize = __mapKeySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One bound argument per key.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys are bound in the map's key-set iteration order; the IN test does not depend on that
        // order.
        for (final String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Plain query with no copy. When called from the observe Flows, it runs inside their
        // transaction.
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            // Without an aboId column nothing can be keyed, so the method returns and leaves every
            // list as it was.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "aboId");
            if (_itemKeyIndex == -1) {
                return;
            }
            // Fixed indexes matching the explicit SELECT list rather than lookups by name.
            final int _cursorIndexOfAboId = 0;
            final int _cursorIndexOfReceived = 1;
            final int _cursorIndexOfMessage = 2;
            final int _cursorIndexOfId = 3;
            final int _cursorIndexOfTimestamp = 4;
            // Each row is appended to the list of its aboId in cursor order. Example: keys A and B
            // with rows (A,e1), (B,e2), (A,e3) give A=[e1,e3] and B=[e2].
            while (_cursor.moveToNext()) {
                final String _tmpKey;
                if (_cursor.isNull(_itemKeyIndex)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_itemKeyIndex);
                }
                // Rows without an aboId cannot belong to any key and are skipped.
                if (_tmpKey != null) {
                    // A key that is not in the map yields null, and that row is dropped.
                    final ArrayList<PushEvent> _tmpRelation = map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final String _tmpAboId = _cursor.isNull(_cursorIndexOfAboId) ? null : _cursor.getString(_cursorIndexOfAboId);
                        final DateTimeValue _tmpReceived = DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfReceived) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfReceived)));
                        final String _tmpMessage = _cursor.isNull(_cursorIndexOfMessage) ? null : _cursor.getString(_cursorIndexOfMessage);
                        final PushEvent _item_1 = new PushEvent(_tmpAboId, _tmpReceived, _tmpMessage);
                        _item_1.setId(_cursor.getInt(_cursorIndexOfId));
                        _item_1.setTimestamp(DataConverters.myCalendarFromTimestamp(_cursor.isNull(_cursorIndexOfTimestamp) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfTimestamp))));
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Lists the type converters this DAO expects to be supplied from outside. The empty list means
     * none, because every conversion here is a direct call.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Adapts fillEventsForAbos to the Unit-returning function that RelationUtil expects. The
     * chunk's lists are filled in place.
     */
    private Unit fetchEventsChunk(final ArrayMap<String, ArrayList<PushEvent>> p1) {
        fillEventsForAbos(p1);
        return Unit.INSTANCE;
    }

    /**
     * Forwards to PushDao's default so that it can run as the withTransaction block in
     * getAllAbosWithChannel.
     */
    private Object getAllAbosWithChannelDefault(final String channelId, final Continuation<? super List<? extends PushAbo>> p1) {
        return PushDao.super.getAllAbosWithChannel(channelId, p1);
    }

    /**
     * Forwards to PushDao's default updateAbo for the withTransaction block in updateAbo.
     */
    private Object updateAboDefault(final PushAbo abo, final Continuation<? super Unit> p1) {
        return PushDao.super.updateAbo(abo, p1);
    }

    /**
     * Deletes the one event with the given id (the push_event row id).
     */
    @Override
    public void deleteEvent(final String eventId) {
        // Blocking call that removes the event's row only; nothing else is changed.
        database.assertNotSuspendingTransaction();
        // Compiled anew on each call instead of taken from a shared statement. eventId is bound as
        // text with no null branch, so it must not be null.
        final SupportSQLiteStatement _stmt = database.compileStatement("DELETE FROM push_event WHERE id = ?");
        _stmt.bindString(1, eventId);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes the abos of all four tables whose end date has passed, with their events. Abos
     * without an end date stay.
     */
    @Override
    public void removeExpiredAbos() {
        database.assertNotSuspendingTransaction();
        // Read once, so all four tables are compared against the same instant, in epoch
        // milliseconds.
        final long now = System.currentTimeMillis();
        // One transaction covers all tables, so a failure in any statement rolls back every
        // deletion.
        database.beginTransaction();
        try {
            // Table names come only from this fixed array, so the concatenated SQL contains no
            // caller text.
            for (String table : new String[] {"connection_abo", "interval_abo", "journey_abo", "region_abo"}) {
                // Events are deleted first because their subquery selects ids from the abo table.
                // If the abos went first, the subquery would find no ids and the events would
                // stay.
                final SupportSQLiteStatement _events = database.compileStatement(
                        "DELETE FROM push_event WHERE aboId IN (SELECT id FROM " + table + " WHERE endDate < ?)");
                // Example: with now at 5000, an abo with endDate 4000 loses its events and then
                // itself, while one with endDate 6000 stays.
                _events.bindLong(1, now);
                _events.executeUpdateDelete();
                // Uses the same cutoff as the event deletion just above, so exactly the abos whose
                // events were removed are deleted.
                final SupportSQLiteStatement _abos = database.compileStatement("DELETE FROM " + table + " WHERE endDate < ?");
                _abos.bindLong(1, now);
                _abos.executeUpdateDelete();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * True when any abo is subscribed to at least one notification channel.
     */
    @Override
    public boolean hasChannel() {
        // The four subqueries are joined with UNION ALL inside EXISTS, so the result is true as
        // soon as any table yields a row. A NULL subscribedChannelIds fails the '!=' test and,
        // like the empty string, does not count.
        final String _sql = "SELECT EXISTS(SELECT id FROM connection_abo WHERE subscribedChannelIds != ''"
                + " UNION ALL SELECT id FROM interval_abo WHERE subscribedChannelIds != ''"
                + " UNION ALL SELECT id FROM journey_abo WHERE subscribedChannelIds != ''"
                + " UNION ALL SELECT id FROM region_abo WHERE subscribedChannelIds != '')";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // EXISTS yields one row. moveToFirst guards the empty case, and any non-zero value
            // means true.
            return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
