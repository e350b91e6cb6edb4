/*
 * Stores RSS channels, their items and their images in three SQLite tables (rsschannels, rssitems,
 * images), and keeps push-event data per push id in a key-value map named "rss_push". Saving
 * writes the channel row and its icon first; saveWithContent then deletes that channel's items and
 * rewrites them with list_position equal to their index. Loading runs one LEFT OUTER JOIN query
 * that yields one row per item, or one item-less row for a channel without items, and folds those
 * rows back into RssChannel objects. storeEvents writes push events as flat keys and getEvents
 * rebuilds them; a "<pushId>.timestamp" key marks the newest event seen, and hasUnreadPushEvents
 * compares events against it.
 */
package de.talnolor.data.rss;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;

import de.talnolor.data.MyCalendar;
import de.talnolor.data.PushEvents;
import de.talnolor.data.rss.db.RssStorageDbHelper;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.DatabaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONException;

public class RssStore {
    /**
     * Database source for the instance methods; the static helpers fetch their own through
     * RssStorageDbHelper.getInstance.
     */
    private final RssStorageDbHelper dbHelper;

    public RssStore(Context context) {
        super();
        this.dbHelper = RssStorageDbHelper.getInstance(context);
    }

    /**
     * Deletes every channel whose id is not in keepChannels, and every item whose channel column
     * is not in that list, so items of a removed channel go with it; image rows are not touched.
     * Being static synchronized, it locks on the class object. It returns without change when the
     * database is read-only and ignores an IllegalStateException from execSQL.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public synchronized static void deleteUnneededChannels(@NonNull Context c, @NonNull List<RssChannel> keepChannels) {
        SQLiteDatabase db = RssStorageDbHelper.getInstance(c).getWritableDatabase();
        if (db.isReadOnly())
            return;

        // Builds the quoted, comma-separated id list, e.g. ids a and b'c become 'a','b''c'.
        StringBuilder inStatement = new StringBuilder();
        for (RssChannel channel : keepChannels) {
            if (inStatement.length() > 0)
                inStatement.append(",");
            inStatement.append(quoteSql(channel.getID()));
        }

        try {
            db.execSQL(String.format(Locale.US, "DELETE FROM %1$s WHERE %2$s NOT IN (%3$s)", "rsschannels", "id", inStatement.toString()));
            db.execSQL(String.format(Locale.US, "DELETE FROM %1$s WHERE %2$s NOT IN (%3$s)", "rssitems", "channel", inStatement.toString()));
        } catch (IllegalStateException e) {
            // ignored
        }
    }

    // To merge all entries in the DB to one ArrayList
    // This one uses all 3 tables -> channels, items, images
    @SuppressLint("NewApi")
    @NonNull
    public List<RssChannel> loadAll() {
        ArrayList<RssChannel> channels = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String sql = buildAllChannelsQuery();

        // The cursor is closed by try-with-resources once fillChannels returns; the query's ORDER
        // BY puts channels in list_position order and items in their own list_position order.
        try (Cursor cursor = db.rawQuery(sql, null)) {
            fillChannels(channels, cursor);
        }

        return channels;
    }

    /**
     * Channels are looked up by channel_id in a map, not by row adjacency, because two channels
     * with equal list_position may have their rows interleaved; the list keeps first-seen order.
     * Example: rows (A,g1), (B,null), (A,g2) give [A with g1 and g2, B with no items].
     */
    private void fillChannels(List<RssChannel> channels, Cursor cursor) {
        if (cursor.moveToFirst()) {
            HashMap<String, RssChannel> channelMap = new HashMap<>();
            do {
                String channelId;
                try {
                    channelId = cursor.getString(cursor.getColumnIndexOrThrow("channel_id"));
                } catch (Exception e) {
                    // Inside a do-while, continue jumps to the moveToNext condition, so a bad row
                    // is skipped and the loop still advances.
                    continue;
                }

                RssChannel channel = channelMap.get(channelId);
                if (channel == null) {
                    channel = channelFromCursor(cursor);
                    channelMap.put(channelId, channel);

                    channels.add(channel);
                }

                try {
                    // The LEFT OUTER JOIN gives a channel without items one row whose item columns
                    // are all NULL; a null guid means there is no item to add.
                    if (cursor.getString(cursor.getColumnIndexOrThrow("item_guid")) == null) {
                        continue;
                    }
                } catch (Exception e) {
                    continue;
                }
                channel.addMessage(itemFromCursor(channel, cursor));
            } while (cursor.moveToNext());
        }
    }

    @NonNull
    private String buildAllChannelsQuery() {
        return buildQuery(null /* = all */, new String[0]);
    }

    /**
     * Both image joins reuse indexes 8-10 and 23 through the aliases channel_icon and item_image.
     * Channel ids add "WHERE c.id in (...)", and a push id adds "AND" or "WHERE c.pushId = ...".
     * Example: buildQuery("p1", "x") ends with "WHERE c.id in ('x') AND c.pushId = 'p1' ORDER BY
     * c.list_position,i.list_position". The base text ends in a space, so appended clauses stay
     * separated.
     */
    @NonNull
    private String buildQuery(@Nullable String pushId, String... channelIds) {
        String query = "SELECT "
                + "c.%3$s AS channel_url, c.%27$s AS channel_link, c.%4$s AS channel_subscribable, c.%5$s AS channel_automatic_display, "
                + "c.%6$s AS channel_description, c.%7$s AS channel_list_position, c.%26$s AS channel_pubdate, "
                + "c.%1$s AS channel_id, c.%2$s AS channel_name, c.%28$s AS channel_has_unread, c.%29$s AS channel_autoSubscribed, c.%30$s AS channel_hasSubscribed, "
                + "channel_icon.%23$s AS channel_icon_id, channel_icon.%8$s AS channel_icon_url, channel_icon.%9$s AS channel_icon_external_url, channel_icon.%10$s AS channel_icon_data, "
                + "c.%11$s AS channel_push_id, "
                + "i.%12$s AS item_guid, i.%14$s AS item_title, i.%15$s AS item_link, i.%16$s AS item_description, i.%17$s AS item_pubdate, "
                + "item_image.%23$s AS item_image_data_id, item_image.%8$s AS item_image_url, item_image.%9$s AS item_image_external_url, item_image.%10$s AS item_image_data, "
                + "i.%18$s AS item_category, i.%25$s AS item_read_date "
                + "FROM %19$s c "
                + "LEFT OUTER JOIN %20$s i ON c.%1$s = i.%13$s "
                + "LEFT OUTER JOIN %21$s channel_icon ON c.%22$s = channel_icon.%23$s "
                + "LEFT OUTER JOIN %21$s item_image ON i.%24$s = item_image.%23$s ";

        // Each %n$s in the template takes the nth value below, e.g. %19$s is rsschannels and %23$s
        // is _id; adding or removing a value shifts every later index and must be matched in the
        // template.
        query = String.format(Locale.US, query,
                // 1-6
                "id", "name", "url", "subscribable", "automatic_display", "description",
                // 7-11
                "list_position", "url", "external_url", "data", "pushId",
                // 12-18
                "guid", "channel", "title", "link", "description", "pubdate", "category",
                // 19-22
                "rsschannels", "rssitems", "images", "icon",
                // 23-26
                "_id", "image", "read_date", "pubdate",
                // 27-30
                "link", "hasUnread", "autoSubscribed", "hasSubscribed"
        );

        if (channelIds.length > 0) {
            String[] quotedIds = new String[channelIds.length];
            for (int i = 0; i < channelIds.length; i++) {
                quotedIds[i] = quoteSql(channelIds[i]);
            }
            query += String.format(Locale.US, "WHERE c.%1$s in (%2$s) ", "id", TextUtils.join(",", quotedIds));
        }

        if (pushId != null) {
            // The clause starts with a space after AND or WHERE and ends with one before ORDER BY.
            query += (channelIds.length > 0 ? "AND" : "WHERE") + String.format(Locale.US, " c.%1$s = %2$s ", "pushId", quoteSql(pushId));
        }

        query += String.format(Locale.US, "ORDER BY c.%1$s,i.%2$s", "list_position", "list_position");

        return query;
    }

    // Quotes a value as an SQL string literal, doubling embedded apostrophes
    private static String quoteSql(String value) {
        // Example: it's becomes 'it''s'. String.valueOf turns null into the text null, so a null
        // value yields the literal 'null'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * The channel row is written first; saveMessages then replaces every item row of that channel.
     */
    public void saveWithContent(@NonNull RssChannel allMessages) {
        save(allMessages);
        saveMessages(allMessages);
    }

    /**
     * CONFLICT_REPLACE makes SQLite delete any row that conflicts on a unique key and insert this
     * one, so the icon column is left at its default whenever saveImage returns false.
     */
    public void save(@NonNull RssChannel allMessages) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", allMessages.getID());
        values.put("name", allMessages.getName());
        values.put("link", allMessages.getLink());
        values.put("url", allMessages.getUrl());
        values.put("subscribable", allMessages.isSubscribable());
        values.put("automatic_display", allMessages.isAutomaticDisplay());
        values.put("description", allMessages.getDescription());
        values.put("pubdate", allMessages.getPubDate());
        values.put("list_position", allMessages.getPosition());
        values.put("pushId", allMessages.getPushId());
        values.put("hasUnread", allMessages.hasUnreadMessages());
        values.put("autoSubscribed", allMessages.isAutoSubscribed());
        values.put("hasSubscribed", allMessages.hasBeenSubscribed());

        // saveImage may give the image the channel id as its id, so getId is read only after that
        // call.
        if (saveImage(allMessages.getImage(), allMessages.getID())) {
            values.put("icon", allMessages.getImage().getId());
        }

        db.insertWithOnConflict("rsschannels", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void saveMessages(@NonNull RssChannel allMessages) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removing all of the channel's items first means items no longer in the channel disappear
        // and positions restart at 0.
        db.execSQL(String.format(Locale.US, "DELETE FROM %1$s WHERE %2$s=%3$s", "rssitems", "channel", quoteSql(allMessages.getID())));

        int entryCount = allMessages.getMessageCount();

        for (int i = 0; i < entryCount; i++) {
            saveItem(allMessages.getMessage(i), i);
        }
    }

    /**
     * The position i becomes list_position, which sets item order on load; the item's image takes
     * the item guid as its id when it has none.
     */
    public void saveItem(@NonNull RssItem message, int i) {
        ContentValues values = new ContentValues();

        values.put("channel", message.getChannel().getID());
        values.put("title", message.getTitle());
        values.put("link", message.getLink());
        values.put("description", message.getDescription());
        values.put("guid", message.getID());
        values.put("pubdate", message.getPubDate());

        if (saveImage(message.getImage(), message.getID())) {
            values.put("image", message.getImage().getId());
        }

        values.put("category", message.getCategory());
        values.put("read_date", message.getVisitDate());
        values.put("list_position", i);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insertWithOnConflict("rssitems", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Updates read_date on every rssitems row with this guid, then recomputes the channel's
     * hasUnread flag from the in-memory unread count and writes it to the channel row. When the
     * channel has a push id, the push timestamp is advanced first.
     */
    public void saveVisitDate(@NonNull RssItem message) { // visitDate already set
        String pushId = message.getChannel().getPushId();
        if (!TextUtils.isEmpty(pushId))
            updatePushTimestamp(pushId);

        ContentValues values = new ContentValues();
        values.put("read_date", message.getVisitDate());

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.update("rssitems", values, "guid=?", new String[]{message.getID()});

        RssChannel channel = message.getChannel();
        // Example: marking the last unread item as read gives a count of 0, so the stored flag
        // becomes false.
        channel.setUnreadMessages(channel.getUnreadMessageCount() > 0);

        values.clear();
        values.put("hasUnread", channel.hasUnreadMessages());
        db.update("rsschannels", values, "id=?", new String[]{channel.getID()});
    }

    /**
     * Returns false and writes nothing when hasDataOrUrl is false; otherwise it sets a missing id
     * to defaultId on the passed image object itself. Only non-null fields are put, so an update
     * keeps the stored url, external_url or data where the image has null.
     */
    public boolean saveImage(@NonNull RssImage image, String defaultId) {
        if (!image.hasDataOrUrl())
            return false; // no data to save

        if (image.getId() == null) {
            image.setId(defaultId);
        }

        ContentValues values = new ContentValues();
        values.put("_id", image.getId());

        if (image.getUrl() != null)
            values.put("url", image.getUrl());

        if (image.getExternalUrl() != null)
            values.put("external_url", image.getExternalUrl());

        if (image.getData() != null)
            values.put("data", image.getData());

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            // Insert first; an SQLException, such as one from an already existing _id, falls
            // through to updating that row.
            db.insertOrThrow("images", null, values); // insert new image
        } catch (SQLException e) {
            // _id is the WHERE key of the update, so it is removed from the values.
            values.remove("_id");
            db.update("images", values, "_id=?", new String[]{image.getId()});
        }

        return true;
    }

    @Nullable
    public RssChannel load(@NonNull String channelId) {
        // Loads one channel with all its items by id, or null when the id is not stored.
        String query = buildQuery(null /* = all */, channelId);

        return loadChannel(query);
    }

    /**
     * Filters by pushId alone; if several channels share it, only the channel of the first row is
     * returned, with its items.
     */
    @Nullable
    public RssChannel loadBySubscriptionId(@NonNull String subscriptionId) {
        String query = buildQuery(subscriptionId, new String[0]);

        return loadChannel(query);
    }

    @SuppressLint("NewApi")
    @Nullable
    private RssChannel loadChannel(String query) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        RssChannel channel;

        try (Cursor cursor = db.rawQuery(query, null)) {
            if (cursor.moveToFirst()) {
                // The channel is built from the first row only. Only later rows that have an item
                // and the same channel_id are added to this one channel.
                channel = channelFromCursor(cursor); // create channel from first message cursor

                do {
                    // Rows of other channels are skipped by comparing channel_id, and item-less
                    // rows by the null guid.
                    if (cursor.getString(cursor.getColumnIndexOrThrow("item_guid")) != null
                            && TextUtils.equals(channel.getID(), cursor.getString(cursor.getColumnIndexOrThrow("channel_id")))) {
                        channel.addMessage(itemFromCursor(channel, cursor));
                    }
                } while (cursor.moveToNext());
            } else {
                channel = null; // RSS nicht in DB
            }
        }

        return channel;
    }

    /**
     * For link, description and the boolean flags, the value already set on the new channel is
     * passed as the fallback; pubdate, position and push id are read directly from their columns.
     */
    private static RssChannel channelFromCursor(Cursor cursor) {
        RssChannel channel = new RssChannel(cursor.getString(cursor.getColumnIndexOrThrow("channel_id")), cursor.getString(cursor.getColumnIndexOrThrow("channel_name")), DatabaseUtils.getStringOrFallback(cursor, "channel_url", ""));

        channel.setLink(DatabaseUtils.getStringOrFallback(cursor, "channel_link", channel.getLink()));
        channel.setSubscribable(DatabaseUtils.getBooleanOrFallback(cursor, "channel_subscribable", channel.isSubscribable()));
        channel.setAutomaticDisplay(DatabaseUtils.getBooleanOrFallback(cursor, "channel_automatic_display", channel.isAutomaticDisplay()));
        channel.setDescription(DatabaseUtils.getStringOrFallback(cursor, "channel_description", channel.getDescription()));
        channel.setPubDate(cursor.getLong(cursor.getColumnIndexOrThrow("channel_pubdate")));
        channel.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow("channel_list_position")));
        channel.setPushId(cursor.getString(cursor.getColumnIndexOrThrow("channel_push_id")));
        channel.setUnreadMessages(DatabaseUtils.getBooleanOrFallback(cursor, "channel_has_unread", channel.hasUnreadMessages()));
        channel.setAutoSubscribed(DatabaseUtils.getBooleanOrFallback(cursor, "channel_autoSubscribed", channel.isAutoSubscribed()));
        channel.setHasBeenSubscribed(DatabaseUtils.getBooleanOrFallback(cursor, "channel_hasSubscribed", channel.hasBeenSubscribed()));

        channel.setImage(channelImageFromCursor(cursor));

        return channel;
    }

    /**
     * Reads only the item_ aliases; the image comes from the item_image join.
     */
    private static RssItem itemFromCursor(RssChannel channel, Cursor cursor) {
        RssItem message = new RssItem(channel);

        message.setID(cursor.getString(cursor.getColumnIndexOrThrow("item_guid")));
        message.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("item_title")));
        message.setLink(cursor.getString(cursor.getColumnIndexOrThrow("item_link")));
        message.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("item_description")));
        message.setPubDate(cursor.getLong(cursor.getColumnIndexOrThrow("item_pubdate")));
        message.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("item_category")));
        message.setVisitDate(cursor.getLong(cursor.getColumnIndexOrThrow("item_read_date")));

        message.setImage(itemImageFromCursor(cursor));

        return message;
    }

    /**
     * With no joined image row every column is NULL, so the image has null id, url, external url
     * and data.
     */
    @NonNull
    private static RssImage itemImageFromCursor(@NonNull Cursor cursor) {
        RssImage image = new RssImage();

        image.setId(cursor.getString(cursor.getColumnIndexOrThrow("item_image_data_id")));
        image.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("item_image_url")));
        image.setExternalUrl(cursor.getString(cursor.getColumnIndexOrThrow("item_image_external_url")));
        image.setData(cursor.getBlob(cursor.getColumnIndexOrThrow("item_image_data")));

        return image;
    }

    @NonNull
    private static RssImage channelImageFromCursor(@NonNull Cursor cursor) {
        RssImage image = new RssImage();

        image.setId(cursor.getString(cursor.getColumnIndexOrThrow("channel_icon_id")));
        image.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("channel_icon_url")));
        image.setExternalUrl(cursor.getString(cursor.getColumnIndexOrThrow("channel_icon_external_url")));
        image.setData(cursor.getBlob(cursor.getColumnIndexOrThrow("channel_icon_data")));

        return image;
    }

    /**
     * True when at least one channel row has exactly this pushId.
     */
    @SuppressLint("NewApi")
    public static boolean hasSubscribedChannel(Context context, @NonNull String pushId) {
        String sql = String.format(Locale.US, "SELECT * FROM %1$s WHERE %2$s=%3$s",
                "rsschannels", "pushId", quoteSql(pushId));

        RssStorageDbHelper dbHelper = RssStorageDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try (Cursor cursor = db.rawQuery(sql, null)) {

            return cursor.getCount() > 0;
        }
    }

    /**
     * Check if there is at least one subscribed channel.
     *
     * @param context the app context
     * @return the subscribed-channels-existence boolean value
     */
    @SuppressLint("NewApi")
    public static boolean hasSubscribedChannels(Context context) {
        // Counts channels whose pushId is neither NULL nor empty.
        String sql = String.format(Locale.US, "SELECT * FROM %1$s WHERE %2$s IS NOT NULL AND %2$s != ''",
                "rsschannels", "pushId");

        RssStorageDbHelper dbHelper = RssStorageDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try (Cursor cursor = db.rawQuery(sql, null)) {

            return cursor.getCount() > 0;
        }
    }

    /**
     * Check if there is at least one message in a subscribed channel.
     *
     * @param context the app context
     * @return the subscribed-messages-existence boolean value
     */
    @SuppressLint("NewApi")
    public static boolean hasSubscribedMessages(Context context) {
        // Joins items to their channel by id and channel, so it is true only when an item exists
        // in a channel with a non-empty pushId.
        String sql = String.format(Locale.US, "SELECT * FROM %1$s, %2$s WHERE %1$s.%3$s == %2$s.%4$s AND %5$s IS NOT NULL AND %5$s != ''",
                "rsschannels", "rssitems", "id", "channel", "pushId");

        RssStorageDbHelper dbHelper = RssStorageDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try (Cursor cursor = db.rawQuery(sql, null)) {

            return cursor.getCount() > 0;
        }
    }

    /**
     * Uses the stored hasUnread flag (1) of channels with a push id rather than inspecting items;
     * any exception yields false and is logged only in debug builds.
     */
    @SuppressLint("NewApi")
    public static boolean hasUnreadSubscribedMessages(Context context) {
        String sql = String.format(Locale.US, "SELECT * FROM %1$s WHERE %2$s IS NOT NULL AND %2$s != '' AND %3$s = 1",
                "rsschannels", "pushId", "hasUnread");

        RssStorageDbHelper dbHelper = RssStorageDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try (Cursor cursor = db.rawQuery(sql, null)) {

            return cursor.getCount() > 0;
        } catch (Exception e) {
            if (AppUtils.isDebug())
                Log.e("RssStore", "Error while checking unread messages", e);
            return false;
        }
    }

    /**
     * Sets hasUnread on every channel row with this pushId; the in-memory channels are not
     * changed.
     */
    public static void announceUnreadSubscribedMessages(Context context, @NonNull String pushId) {
        ContentValues values = new ContentValues();
        values.put("hasUnread", true);

        RssStorageDbHelper dbHelper = RssStorageDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.update("rsschannels", values, "pushId=?", new String[]{pushId});
    }

    /**
     * For each stored channel whose push id matches a channel row and has a status in events, it
     * writes keys such as p.status, p.count ("2"), and for each index p.message.0, p.received.0
     * and p.relevantdate.0 with times in milliseconds. getEvents reads only indexes below count,
     * so entries left over from an earlier, longer list are ignored.
     */
    public static void storeEvents(Context context, PushEvents events) throws JSONException {
        MapStorage map = StorageFactory.getMap("rss_push");

        RssStore store = new RssStore(context);
        List<RssChannel> channels = store.loadAll();

        for (RssChannel channel : channels) {
            String pushId = channel.getPushId();
            if (hasSubscribedChannel(context, pushId) && events.getStatus(pushId) != null) {
                map.put(pushId + ".status", events.getStatus(pushId));
                map.put(pushId + ".count", events.getEventCount(pushId) + "");

                for (int i = 0; i < events.getEventCount(pushId); i++) {
                    map.put(pushId + ".message." + i, events.getEventMessage(pushId, i));
                    map.put(pushId + ".received." + i, events.getEventReceived(pushId, i).getTimeInMillis() + "");
                    map.put(pushId + ".relevantdate." + i, events.getRelevantDate(pushId, i).getTimeInMillis() + "");
                }
            }
        }
    }

    /**
     * A missing count gives zero events, and the status may be null. Each index below count needs
     * received and relevantdate entries, since Long.valueOf fails on a missing value.
     */
    public static PushEvents getEvents(String pushId) {
        MapStorage map = StorageFactory.getMap("rss_push");

        String status = map.get(pushId + ".status");
        String eventc = map.get(pushId + ".count");
        int eventn = 0;
        if (eventc != null)
            eventn = Integer.valueOf(eventc);

        Vector<RssEvent> events = new Vector<>();

        for (int i = 0; i < eventn; i++) {
            String message = map.get(pushId + ".message." + i);
            long received = Long.valueOf(map.get(pushId + ".received." + i));
            long date = Long.valueOf(map.get(pushId + ".relevantdate." + i));
            events.add(new RssEvent(message, new MyCalendar().setTimeInMillis(received), new MyCalendar().setTimeInMillis(date)));
        }

        return new RssPushEvents(status, events);
    }

    /**
     * Returns true as soon as any push event of a channel was received after that push id's stored
     * timestamp, which is 0 when absent. Example: timestamp 1000 and events received at 900 and
     * 1200 give true. Channels with an empty push id are skipped.
     */
    public static boolean hasUnreadPushEvents(@NonNull Context ctx) {
        RssStore store = new RssStore(ctx);

        try {
            List<RssChannel> channels = store.loadAll();
            for (RssChannel channel : channels) {
                String pushId = channel.getPushId();
                if (TextUtils.isEmpty(pushId))
                    continue;

                String timestamp = StorageFactory.getMap("rss_push").get(pushId + ".timestamp");
                long lastCallTime = timestamp == null ? 0 : Long.valueOf(timestamp);
                PushEvents events = getEvents(pushId);
                for (int i = 0; i < events.getEventCount(pushId); i++) {
                    if (events.getEventReceived(pushId, i).getTimeInMillis() > lastCallTime)
                        return true;
                }
            }
        } catch (JSONException e) {
            // ignored
        }

        return false;
    }

    /**
     * Clears the whole rss_push map, including every timestamp, and sets pushId to NULL on every
     * channel row, so the subscription checks above then return false.
     */
    public void clearPushEvents() {
        MapStorage map = StorageFactory.getMap("rss_push");
        map.clear();

        ContentValues values = new ContentValues();
        values.putNull("pushId");

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.update("rsschannels", values, null, null);
    }

    /**
     * Stores the largest of the saved timestamp and all received times. Example: saved 1000 and
     * events at 900 and 1200 store 1200, so hasUnreadPushEvents is false for this push id until a
     * newer event arrives.
     */
    private void updatePushTimestamp(@NonNull String pushId) {
        long timestamp;

        try {
            MapStorage map = StorageFactory.getMap("rss_push");
            String timestampString = map.get(pushId + ".timestamp");
            timestamp = timestampString == null ? 0 : Long.valueOf(timestampString);

            PushEvents events = getEvents(pushId);
            for (int i = 0; i < events.getEventCount(pushId); i++) {
                long receivedTimestamp = events.getEventReceived(pushId, i).getTimeInMillis();
                if (receivedTimestamp > timestamp) {
                    timestamp = receivedTimestamp;
                }
            }

            map.put(pushId + ".timestamp", Long.toString(timestamp));
        } catch (JSONException e) {
            // ignored
        }
    }
}
