/*
 * Names the tables and columns of the RSS database so that SQL built elsewhere refers to them
 * through constants. Channel, Item and Images each hold one table's name and its column names; the
 * item table links to channels by channel ID, and both link to images.
 */
package de.talnolor.data.rss.db;

import android.provider.BaseColumns;

/**
 * Class specifying the structure of our RSS database.
 */
public abstract class RssStorageContract {

    /**
     * Channel rows are keyed by COLUMN_ID, and COLUMN_ICON refers to an Images row.
     */
    public static abstract class Channel {

        public static final String TABLE_NAME = "rsschannels";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_LINK = "link";
        public static final String COLUMN_SUBSCRIBABLE = "subscribable";
        public static final String COLUMN_AUTO_DISPLAY = "automatic_display";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_PUBLISH_DATE = "pubdate";
        public static final String COLUMN_LIST_POSITION = "list_position";
        public static final String COLUMN_ICON = "icon";
        /**
         * The helper's CREATE TABLE spells this column as the literal "pushId", so both must
         * change together.
         */
        public static final String COLUMN_PUSH_ID = "pushId";
        public static final String COLUMN_HAS_UNREAD = "hasUnread";
        public static final String COLUMN_AUTOSUBSCRIBED = "autoSubscribed";
        public static final String COLUMN_HAS_SUBSCRIBED = "hasSubscribed";
    }

    /**
     * Item rows are keyed by COLUMN_GUID and point to their channel through COLUMN_CHANNEL.
     */
    public static abstract class Item {

        public static final String TABLE_NAME = "rssitems";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_LINK_URL = "link";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_PUBLISH_DATE = "pubdate";
        public static final String COLUMN_LIST_POSITION = "list_position";
        public static final String COLUMN_CHANNEL = "channel";
        public static final String COLUMN_IMAGE = "image";
        public static final String COLUMN_CATEGORY = "category";
        public static final String COLUMN_GUID = "guid";
        public static final String COLUMN_READ_DATE = "read_date";
    }

    /**
     * Images uses BaseColumns._ID as its key; the channel icon and item image columns refer to it.
     */
    public static abstract class Images implements BaseColumns {

        public static final String TABLE_NAME = "images";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_EXTERNAL_URL = "external_url";
        public static final String COLUMN_DATA = "data";
    }
}
