/*
 * Describes an alert definition: an id, a name, an enabled flag, a description, a Platform
 * returned by getType, a subtitle, target categories and a list of typed entries. The three nested
 * enums give the allowed values for platform, category and entry type, and each has an all()
 * helper. Entry is an immutable type/value pair that converts to and from a JSON object with TYPE
 * and VALUE members, so toJson and fromJson round-trip each other.
 */
package de.talnolor.data;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Objects;

public interface Alert {
    String getId();

    void setId(String value);

    String getName();

    void setName(String value);

    boolean isEnabled();

    void setEnabled(boolean b);

    String getDescription();

    void setDescriptionText(String value);

    Platform getType();

    String getSubtitle();

    List<Entry> getEntries();

    void setEntries(List<Entry> entries);

    List<Category> getTargets();

    void setTargets(List<Category> targets);

    enum Platform {
        UNDEF,
        IPHONE,
        ANDROID,
        WINDOWS,
        EMAIL,
        SMS,
        XML,
        JSON,
        VTT,
        FBBOT,
        INCOMP;

        /**
         * Builds a new array on each call, listing the constants in declaration order, so a caller
         * may change the result without affecting other callers.
         */
        public static Platform[] all() {
            return new Platform[]{
                    UNDEF,
                    IPHONE,
                    ANDROID,
                    WINDOWS,
                    EMAIL,
                    SMS,
                    XML,
                    JSON,
                    VTT,
                    FBBOT,
                    INCOMP
            };
        }
    }

    enum Category {
        UNDEF,
        DETAILS_JOURNEY,
        DETAILS_CONNECTION,
        DETAILS_INTERVAL,
        STATISTICS_REGION,
        STATISTICS_LINE,
        STATISTICS_STOP,
        STATISTICS_ORGANISATION,
        FEED_RSS,
        FEED_TWITTER,
        INCOMP;

        /**
         * Like Platform.all(), returns a fresh array in declaration order; if a constant is added
         * to the enum, it must be added here too.
         */
        public static Category[] all() {
            return new Category[]{
                    UNDEF,
                    DETAILS_JOURNEY,
                    DETAILS_CONNECTION,
                    DETAILS_INTERVAL,
                    STATISTICS_REGION,
                    STATISTICS_LINE,
                    STATISTICS_STOP,
                    STATISTICS_ORGANISATION,
                    FEED_RSS,
                    FEED_TWITTER,
                    INCOMP
            };
        }
    }

    /**
     * Both fields are final and set only in the constructor, so an Entry never changes after it is
     * built and is safe to use as a hash key.
     */
    class Entry {
        public final EntryType type;
        public final String value;

        public Entry(EntryType type, String value) {
            this.type = type;
            this.value = value;
        }

        /**
         * Reads the TYPE member as an EntryType constant name via valueOf, which throws
         * IllegalArgumentException for an unknown name such as a lowercase spelling; a missing
         * member makes get return null and the chained call throw.
         */
        public static Entry fromJson(JsonObject obj) {
            return new Entry(EntryType.valueOf(obj.get("TYPE").getAsString()), obj.get("VALUE").getAsString());
        }

        public enum EntryType {
            UNDEF,
            NO_SOUND,
            URL_PLANDATA_CHANGED,
            URL_REALTIME_EVENT,
            URL_OBSERVATION_END,
            QUERY_LINK_PARAMS,
            CUSTOMER_TYPE,
            SALUTATION,
            TITLE,
            FIRSTNAME,
            LASTNAME,
            REFID,
            TEXT,
            SILENT,
            INCOMP;

            public static EntryType[] all() {
                return new EntryType[]{
                        UNDEF,
                        NO_SOUND,
                        URL_PLANDATA_CHANGED,
                        URL_REALTIME_EVENT,
                        URL_OBSERVATION_END,
                        QUERY_LINK_PARAMS,
                        CUSTOMER_TYPE,
                        SALUTATION,
                        TITLE,
                        FIRSTNAME,
                        LASTNAME,
                        REFID,
                        TEXT,
                        SILENT,
                        INCOMP
                };
            }
        }

        /**
         * Writes the constant name, not the ordinal, so the JSON stays readable by fromJson even
         * if the enum order changes.
         */
        public JsonObject toJson() {
            JsonObject obj = new JsonObject();
            obj.addProperty("TYPE", type.name());
            obj.addProperty("VALUE", value);
            return obj;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Entry)) {
                return false;
            }
            Entry entry = (Entry) o;
            // Enum constants are singletons, so == is enough for the type; the value is compared
            // by content.
            return type == entry.type && value.equals(entry.value);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, keeping equal entries in the same
            // hash bucket.
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            // Prints the JSON form, for example {"TYPE":"TEXT","VALUE":"hi"}.
            return toJson().toString();
        }
    }
}
