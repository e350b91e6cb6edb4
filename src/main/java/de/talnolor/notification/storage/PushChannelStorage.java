package de.talnolor.notification.storage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.GenericPushChannel;
import de.talnolor.data.PushChannel;
import de.talnolor.data.json.JsonPushChannel;
import com.google.gson.JsonParser;
import de.talnolor.notification.storage.db.PushStorageDbHelper;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.DatabaseUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Channels live in the SQLite table "channels". Per-user channels live in a separate map storage.
 * All database methods are synchronized on the class.
 */
public abstract class PushChannelStorage {
    /**
     * Replaces all channels in the database with the given channel list
     *
     * @param context  Application context
     * @param channels List of new channels
     */
    @SuppressLint("NewApi")
    public static synchronized void updateChannels(@NonNull Context context, @NonNull List<PushChannel> channels) {
        // Stale rows are deleted first and the given channels are then inserted or replaced, so
        // the table ends up holding the given list. The database is closed when the block ends.
        try (SQLiteDatabase db = getDatabase(context)) {
            deleteChannelsNotIn(db, channels);
            insertChannels(db, channels);
        }
    }

    /**
     * Get a database instance
     *
     * @param context Application context
     * @return SQLiteDatabase
     */
    private static SQLiteDatabase getDatabase(@NonNull Context context) {
        return PushStorageDbHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Deletes all database entries which are not in the given list
     *
     * @param db       SQLiteDatabase to update
     * @param newOnes  List of channels which should NOT be deleted from the database
     */
    private static void deleteChannelsNotIn(@NonNull SQLiteDatabase db, @NonNull List<PushChannel> newOnes) {
        // Builds a quoted, comma-separated list: ids a and b'c give 'a','b''c'. An empty list
        // gives NOT IN (), which SQLite matches against every row, so all channels are deleted.
        String ids = "";
        for (PushChannel channel : newOnes) {
            if (!ids.isEmpty()) {
                ids += ",";
            }
            // quotes are doubled so the id stays inside the SQL string literal
            ids += "'" + String.valueOf(channel.getId()).replace("'", "''") + "'";
        }
        db.execSQL(
                String.format(Locale.US, "DELETE FROM %1$s WHERE %2$s NOT IN (%3$s)",
                        "channels",
                        "id", ids)
        );
    }

    /**
     * Inserts given channels in database
     *
     * @param db       SQLiteDatabase to update
     * @param channels List of channels for storing in the database
     */
    private static void insertChannels(@NonNull SQLiteDatabase db, @NonNull List<PushChannel> channels) {
        // One ContentValues is reused. fillContentValues clears it first, so no column carries
        // over from the previous channel.
        ContentValues values = new ContentValues();
        for (PushChannel channel : channels) {
            fillContentValues(values, channel);
            // If a conflicting row already exists, it is replaced instead of the insert failing.
            db.insertWithOnConflict("channels", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    private static void fillContentValues(ContentValues values, PushChannel channel) {
        values.clear();
        values.put("id", channel.getId());
        values.put("name", channel.getName());
        values.put("address", channel.getAddress());
        values.put("active", channel.isActive());
        // The type is stored by its enum name and read back with valueOf. Renaming a constant
        // makes older rows throw IllegalArgumentException when read.
        values.put("type", channel.getType().name());
        values.put("subscription_types", encodeSubscriptionTypes(channel));
        values.put("language", channel.getLanguage());
        values.put("options", encodeChannelOptions(channel));
    }

    private static String encodeSubscriptionTypes(PushChannel channel) {
        // Enum names are joined with commas, so [A, B] gives "A,B". An empty set gives "", which
        // decodes back to an empty list.
        String subscriptionTypes = "";
        for (PushChannel.SupportedSubscription subscriptionType : channel.getSupportedSubscriptionTypes()) {
            subscriptionTypes += (subscriptionTypes.isEmpty() ? "" : ",") + subscriptionType.name();
        }
        return subscriptionTypes;
    }

    private static String encodeChannelOptions(PushChannel channel) {
        String options = "";
        for (PushChannel.ChannelOption option : channel.getChannelOptions()) {
            // Each option's JSON is URL-encoded so a '&' inside it cannot clash with the
            // separator: {"a":"x&y"} becomes %7B%22a%22%3A%22x%26y%22%7D.
            String encoded = option.toJson().toString();
            try {
                encoded = URLEncoder.encode(encoded, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // not supported on the system, fall back to raw string
            }
            options += (options.isEmpty() ? "" : "&") + encoded;
        }
        return options;
    }

    /**
     * Return a list of channels from persistent storage
     *
     * @param context Application context
     * @return Retrieved list of channels
     */
    @NonNull
    public static synchronized List<PushChannel> getChannels(@NonNull Context context) {
        return queryChannels(context, "SELECT * FROM channels;");
    }

    /**
     * Ids are quoted the same way as in deleteChannelsNotIn. An empty list gives IN (), which
     * matches no row and returns an empty list.
     */
    public static synchronized List<PushChannel> getChannelsByID(@NonNull Context context, @NonNull List<String> channelIDs) {
        String ids = "";
        for (String id : channelIDs) {
            if (!ids.isEmpty()) {
                ids += ",";
            }
            // quotes are doubled so the id stays inside the SQL string literal
            ids += "'" + String.valueOf(id).replace("'", "''") + "'";
        }
        return queryChannels(context, "SELECT * FROM channels WHERE id IN (" + ids + ");");
    }

    /**
     * Retrieve an unsorted list of channels from the database for the given query
     *
     * @param context Application context
     * @param query   Database query string
     * @return List of channels
     */
    @SuppressLint("NewApi")
    private static List<PushChannel> queryChannels(@NonNull Context context, String query) {
        // There is no ORDER BY, so row order is unspecified. The result is empty, never null, when
        // nothing matches.
        List<PushChannel> channels = new ArrayList<>();
        try (SQLiteDatabase db = getDatabase(context)) {
            try (Cursor cursor = db.rawQuery(query, null)) {
                if (cursor.moveToFirst()) {
                    do {
                        channels.add(readChannel(cursor));
                    } while (cursor.moveToNext());
                }
            }
        }
        return channels;
    }

    @NonNull
    private static PushChannel readChannel(Cursor cursor) {
        // id, name, address and type are read directly. The other columns have defaults: active is
        // true, subscription types and options are empty, and language is null.
        return new GenericPushChannel(
                cursor.getString(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("address")),
                DatabaseUtils.getBooleanOrFallback(cursor, "active", true),
                PushChannel.Type.valueOf(cursor.getString(cursor.getColumnIndex("type"))),
                decodeSubscriptionTypes(DatabaseUtils.getStringOrFallback(cursor, "subscription_types", "")),
                DatabaseUtils.getStringOrFallback(cursor, "language", null),
                decodeChannelOptions(DatabaseUtils.getStringOrFallback(cursor, "options", ""))
        );
    }

    @NonNull
    private static List<PushChannel.SupportedSubscription> decodeSubscriptionTypes(@NonNull String encoded) {
        List<PushChannel.SupportedSubscription> list = new ArrayList<>();
        if (!encoded.isEmpty()) {
            // An unknown name throws IllegalArgumentException, which fails the whole query instead
            // of skipping the row.
            for (String type : encoded.split(",")) {
                list.add(PushChannel.SupportedSubscription.valueOf(type));
            }
        }
        return list;
    }

    @NonNull
    private static List<PushChannel.ChannelOption> decodeChannelOptions(@NonNull String encoded) {
        List<PushChannel.ChannelOption> list = new ArrayList<>();
        if (!encoded.isEmpty()) {
            // Splitting on '&' recovers each option because encodeChannelOptions percent-encodes
            // every '&' inside the JSON.
            for (String encodedOption : encoded.split("&")) {
                try {
                    String json = URLDecoder.decode(encodedOption, "UTF-8");
                    list.add(PushChannel.ChannelOption.fromJson(new JsonParser().parse(json).getAsJsonObject()));
                } catch (UnsupportedEncodingException ex) {
                    // Every Java platform must support UTF-8, so this is not expected to be
                    // reached.
                    throw new RuntimeException("Decoding ChannelOption failed!", ex);
                }
            }
        }
        return list;
    }

    /**
     * Inserts a single channel in the database or replaces it if it exists
     *
     * @param context Application context
     * @param channel Channel to update in the database
     */
    @SuppressLint("NewApi")
    public static synchronized void addOrUpdateChannel(Context context, PushChannel channel) {
        try (SQLiteDatabase db = getDatabase(context)) {
            ContentValues values = new ContentValues();
            fillContentValues(values, channel);
            // This uses the same replace rule as updateChannels, but all other rows stay
            // untouched.
            db.insertWithOnConflict("channels", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Remove a single channel from the database
     *
     * @param context Application context
     * @param channel Channel to delete from the database
     */
    @SuppressLint("NewApi")
    public static synchronized void deleteChannel(Context context, PushChannel channel) {
        try (SQLiteDatabase db = getDatabase(context)) {
            // The id is bound as a parameter, so no quoting is needed here.
            db.delete("channels",
                    "id=?", new String[]{channel.getId()});
        }
    }

    public static void storeChannelForUser(@NonNull String userHash, @NonNull PushChannel channel) {
        // One channel per user hash is kept as JSON, and storing again overwrites the previous
        // one.
        MapStorage mapStorage = StorageFactory.getMap("PushChannelStorage");
        mapStorage.put(userHash, new JsonPushChannel(channel).toJson().toString());
    }

    @Nullable
    public static PushChannel getChannelForUser(@NonNull String userHash) {
        MapStorage mapStorage = StorageFactory.getMap("PushChannelStorage");
        // Returns null for an unknown user instead of parsing a missing value.
        if (!mapStorage.containsKey(userHash)) {
            return null;
        }
        return new JsonPushChannel(new JsonParser().parse(mapStorage.get(userHash)).getAsJsonObject());
    }
}
