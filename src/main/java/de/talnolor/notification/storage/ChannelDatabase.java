package de.talnolor.notification.storage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonParser;

import de.talnolor.data.Alert;
import de.talnolor.data.SimpleNamedItem;
import de.talnolor.data.json.JsonProfile;
import de.talnolor.notification.storage.db.ChannelDbHelper;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;
import de.talnolor.utils.DatabaseUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stores channels and their settings in the database<br>
 * {@code channels} scheme: id (TEXT, primary key),name (TEXT),address (TEXT),active (INTEGER, 0(inactive) or 1(active)),type (TEXT),subscription_types (TEXT, delimiter is ","),language (TEXT),options (TEXT, delimiter is "&", each option is URL-encoded JSON-String)
 */
public abstract class ChannelDatabase {

    /**
     * Writes one channel; an existing row with the same id is replaced instead of failing.
     */
    @SuppressLint("NewApi")
    public static synchronized void insertChannel(Context context, Alert channel) {
        try (SQLiteDatabase dbConnection = openDatabase(context)) {
            ContentValues cv = new ContentValues();
            fillValues(cv, channel);

            dbConnection.insertWithOnConflict(ChannelDbHelper.CHANNELS_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public static void deleteChannelsNotIn(SQLiteDatabase dbConnection, List<Alert> channels) {
        // ids are quoted inline, single quotes inside are doubled
        String query = "";
        for (Alert c : channels) {
            if (!query.isEmpty()) {
                query += ",";
            }
            query += "'" + String.valueOf(c.getId()).replace("'", "''") + "'";
        }

        // Removes every row whose id is not in the given list, before the list is inserted again.
        dbConnection.execSQL(String.format(Locale.US, "DELETE FROM %1$s WHERE %2$s NOT IN (%3$s)", ChannelDbHelper.CHANNELS_TABLE, ChannelDbHelper.CHANNELS_ID_COL, query));
    }

    public static Alert channelFromCursor(Cursor cursor) {
        // A missing active column reads as active, and a missing subscription or options column
        // reads as an empty list.
        return new SimpleNamedItem(cursor.getString(cursor.getColumnIndex(ChannelDbHelper.CHANNELS_ID_COL)),
                cursor.getString(cursor.getColumnIndex(ChannelDbHelper.CHANNELS_NAME_COL)),
                cursor.getString(cursor.getColumnIndex(ChannelDbHelper.CHANNELS_ADDRESS_COL)),
                DatabaseUtils.getBooleanOrFallback(cursor, ChannelDbHelper.CHANNELS_ACTIVE_COL, true),
                Alert.Platform.valueOf(cursor.getString(cursor.getColumnIndex(ChannelDbHelper.CHANNELS_TYPE_COL))),
                decodeSubscriptionTypes(DatabaseUtils.getStringOrFallback(cursor, ChannelDbHelper.CHANNELS_SUBSCRIPTION_TYPES_COL, "")),
                DatabaseUtils.getStringOrFallback(cursor, ChannelDbHelper.CHANNELS_SUBTITLE_COL, null),
                decodeOptions(DatabaseUtils.getStringOrFallback(cursor, ChannelDbHelper.CHANNELS_OPTIONS_COL, ""))
        );
    }

    public static String encodeOptions(Alert channel) {
        String options = "";
        for (Alert.Entry option : channel.getEntries()) {
            String optionStr = option.toJson().toString();
            try {
                // URL encoding turns any "&" inside the JSON into "%26", so the "&" joining
                // options stays unambiguous for decodeOptions.
                optionStr = URLEncoder.encode(optionStr, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
            options += (options.isEmpty() ? "" : "&") + optionStr;
        }
        return options;
    }

    public static List<Alert.Entry> decodeOptions(String options) {
        List<Alert.Entry> res = new ArrayList<>();

        // The empty check is needed because "".split("&") returns one empty element, which would
        // not parse as JSON.
        if (!options.isEmpty()) {
            for (String optionStr : options.split("&")) {
                try {
                    optionStr = URLDecoder.decode(optionStr, "UTF-8");
                    // Each option is decoded before parsing, which reverses the encoding done in
                    // encodeOptions.
                    res.add(Alert.Entry.fromJson(JsonParser.parseString(optionStr).getAsJsonObject()));

                } catch (UnsupportedEncodingException e) {
                    // this should not happen because it's clear that we're using UTF-8 encoding
                    throw new RuntimeException("Decoding ChannelOption failed!", e);
                }
            }
        }

        return res;
    }

    public static List<Alert.Category> decodeSubscriptionTypes(String subscriptionTypes) {
        List<Alert.Category> res = new ArrayList<>();

        // Same empty check as in decodeOptions; an unknown category name makes valueOf throw.
        if (!subscriptionTypes.isEmpty()) {
            for (String txt : subscriptionTypes.split(",")) {
                res.add(Alert.Category.valueOf(txt));
            }
        }

        return res;
    }

    public static String encodeSubscriptionTypes(Alert channel) {
        String encoded = "";
        for (Alert.Category type : channel.getTargets()) {
            // Enum names hold no commas, so "," can join them, for example "A,B" for two targets.
            encoded += (encoded.isEmpty() ? "" : ",") + type.name();
        }
        return encoded;
    }

    @SuppressLint("NewApi")
    public static synchronized void deleteChannel(Context context, Alert channel) {

        try (SQLiteDatabase dbConnection = openDatabase(context)) {
            dbConnection.delete(ChannelDbHelper.CHANNELS_TABLE, ChannelDbHelper.CHANNELS_ID_COL + "=?", new String[]{channel.getId()});
        }
    }

    public static void fillValues(ContentValues cv, Alert channel) {
        // Clearing first matters because insertChannels reuses one ContentValues for every
        // channel, so values must not carry over between rows.
        cv.clear();
        cv.put(ChannelDbHelper.CHANNELS_ID_COL, channel.getId());
        cv.put(ChannelDbHelper.CHANNELS_NAME_COL, channel.getName());
        cv.put(ChannelDbHelper.CHANNELS_ADDRESS_COL, channel.getDescription());
        cv.put(ChannelDbHelper.CHANNELS_ACTIVE_COL, channel.isEnabled());
        cv.put(ChannelDbHelper.CHANNELS_TYPE_COL, channel.getType().name());
        cv.put(ChannelDbHelper.CHANNELS_SUBSCRIPTION_TYPES_COL, encodeSubscriptionTypes(channel));
        // The subtitle goes into the column named "language".
        cv.put(ChannelDbHelper.CHANNELS_SUBTITLE_COL, channel.getSubtitle());
        cv.put(ChannelDbHelper.CHANNELS_OPTIONS_COL, encodeOptions(channel));
    }

    /**
     * Loads the channel with the given id from the push channel storage
     *
     * @param channelId Unique id of the channel
     * @return Channel with the given id or null if it doesn't exist
     */
    public static Alert loadPushChannel(String channelId) {
        // Push channels live in a key-value store as JSON, separate from the SQLite channels
        // table.
        KeyValueStore store = StorageFacade.openStore("PushChannelStorage");

        if (!store.contains(channelId)) {
            return null;
        }

        return new JsonProfile(JsonParser.parseString(store.get(channelId)).getAsJsonObject());
    }

    /**
     * @param context A context.
     * @return A list containing all channels in the database
     */
    public static synchronized List<Alert> loadAllChannels(Context context) {
        return queryChannels(context, "SELECT * FROM " + ChannelDbHelper.CHANNELS_TABLE + ";");
    }

    /**
     * @param context A context.
     * @param ids     A list with the channel ids to load
     * @return A list containing the requested channels
     */
    public static synchronized List<Alert> loadChannels(Context context, List<String> ids) {
        String idList = "";
        for (String s : ids) {
            if (!idList.isEmpty()) {
                idList += ",";
            }
            // Same inline quoting as in deleteChannelsNotIn, with single quotes doubled.
            idList += "'" + String.valueOf(s).replace("'", "''") + "'";
        }

        return queryChannels(context, "SELECT * FROM " + ChannelDbHelper.CHANNELS_TABLE + " WHERE " + ChannelDbHelper.CHANNELS_ID_COL + " IN (" + idList + ");");
    }

    @SuppressLint("NewApi")
    public static List<Alert> queryChannels(Context context, String query) {
        List<Alert> channels = new ArrayList<>();

        try (SQLiteDatabase dbConnection = openDatabase(context)) {
            // Callers build the full SQL text; it runs with no bind arguments.
            try (Cursor cursor = dbConnection.rawQuery(query, null)) {
                if (cursor.moveToFirst()) {
                    do {
                        channels.add(channelFromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        }

        return channels;
    }

    public static SQLiteDatabase openDatabase(Context context) {
        return ChannelDbHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Saves the given channel in the push channel storage
     *
     * @param channelId Unique id of the channel
     * @param channel   The channel to save
     */
    public static void savePushChannel(String channelId, Alert channel) {
        KeyValueStore store = StorageFacade.openStore("PushChannelStorage");
        store.put(channelId, new JsonProfile(channel).getJsonObject().toString());
    }

    public static void insertChannels(SQLiteDatabase dbConnection, List<Alert> channels) {
        ContentValues cv = new ContentValues();

        for (Alert c : channels) {
            fillValues(cv, c);

            dbConnection.insertWithOnConflict(ChannelDbHelper.CHANNELS_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Stores the given channels in the database.
     * The passed list will replace the channels already stored in the database.
     * So all channels missing in the given list will be deleted
     *
     * @param channels List of channels to persist
     */
    @SuppressLint("NewApi")
    public static synchronized void replaceChannels(Context context, List<Alert> channels) {
        try (SQLiteDatabase dbConnection = openDatabase(context)) {
            // Stale rows are deleted first; the insert then replaces rows whose ids remain.
            deleteChannelsNotIn(dbConnection, channels);
            insertChannels(dbConnection, channels);
        }
    }
}
