/*
 * Holds the table and column names for the stored push channels. PushStorageDbHelper builds its
 * table from these constants, so a column must be renamed here and in that schema together.
 */
package de.talnolor.notification.storage.db;

public abstract class PushContract {

    /**
     * Names for the channels table. A channel row has an id, a name, an address, an active flag, a
     * type, subscription types, a language and options.
     */
    public static abstract class Channels {
        public static final String TABLE_NAME = "channels";

        public static final String COLUMN_ID = "id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_ADDRESS = "address";
        public static final String COLUMN_ACTIVE = "active";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_SUBSCRIPTION_TYPES = "subscription_types";
        public static final String COLUMN_LANGUAGE = "language";
        public static final String COLUMN_OPTIONS = "options";
    }
}
