/*
 * Describes a push delivery channel: its id, name, address, type, language, active flag, supported
 * subscription kinds and a list of typed options. ChannelOption is an immutable type and value
 * pair that converts to and from a Gson JsonObject with the keys TYPE and VALUE. toString reuses
 * that JSON form, and equals and hashCode compare type and value, so options can be compared and
 * kept in hash-based collections.
 */
package de.talnolor.data;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import java.util.List;

public interface PushChannel {

    public String getId();

    public String getName();

    public String getAddress();

    public Type getType();

    public String getLanguage();

    public boolean isActive();

    public void setAddress(String address);

    public void setName(String name);

    public void setActive(boolean active);

    public void setLanguage(String language);

    public List<SupportedSubscription> getSupportedSubscriptionTypes();

    public void setSupportedSubscriptionTypes(List<SupportedSubscription> subscriptionTypes);

    public List<ChannelOption> getChannelOptions();

    public void setChannelOptions(@NonNull List<ChannelOption> options);

    public enum Type {
        UNDEF, IPHONE, ANDROID, WINDOWS, EMAIL, SMS, XML, JSON, VTT, FBBOT, INCOMP
    }

    public enum SupportedSubscription {
        UNDEF, DETAILS_JOURNEY, DETAILS_CONNECTION, DETAILS_INTERVAL, STATISTICS_REGION, STATISTICS_LINE, STATISTICS_STOP, STATISTICS_ORGANISATION, FEED_RSS, FEED_TWITTER, INCOMP
    }

    class ChannelOption {
        public enum Type {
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
        }

        public ChannelOption(Type type, String value)
        {
            this.type = type;
            this.value = value;
        }

        public final Type type;
        public final String value;

        /**
         * Stores the type by its constant name, so NO_SOUND with value "1" becomes
         * {"TYPE":"NO_SOUND","VALUE":"1"}.
         */
        public JsonObject toJson()
        {
            final JsonObject result = new JsonObject();
            result.addProperty("TYPE", type.name());
            result.addProperty("VALUE", value);
            return result;
        }

        public static ChannelOption fromJson(JsonObject json)
        {
            // Type.valueOf throws IllegalArgumentException when TYPE names no constant, so
            // renaming a constant makes JSON written with the old name unreadable.
            return new ChannelOption(Type.valueOf(json.get("TYPE").getAsString()), json.get("VALUE").getAsString());
        }

        @Override
        public String toString() {
            return toJson().toString();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ChannelOption)) return false;

            final ChannelOption other = (ChannelOption)o;
            return type == other.type && value.equals(other.value);
        }

        @Override
        public int hashCode() {
            // Combines the hashes as 31 * type + value, counting a null field as 0, and uses the
            // same two fields as equals.
            return 31 * (type != null ? type.hashCode() : 0) + (value != null ? value.hashCode() : 0);
        }
    }
}
