/*
 * Shares a single Gson instance and encodes and decodes Connection objects through
 * TariffSerializer's mapper, passing null through unchanged. It also reads JSON fields with a
 * caller-supplied fallback. Each reader catches JSONException and returns the default, whether the
 * key, the enclosing section or a usable value is missing.
 */
package unnamed;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * One instance serves all callers, so its configuration is shared.
     */
    private static final Gson SERIALIZER = new Gson();

    public static Gson getSerializer() {
        return SERIALIZER;
    }

    /**
     * A connection as a string with its tariff, or null for no connection.
     */
    public static String serializeConnection(Connection connection) {
        return connection != null ? TariffSerializer.getMapper().encode(connection, Connection.class) : null;
    }

    /**
     * Mirrors serializeConnection: null data gives null instead of a decode error.
     */
    public static Connection deserializeConnection(String data) {
        return data != null ? TariffSerializer.getMapper().decode(data, Connection.class) : null;
    }

    /**
     * Example: {"n":7} with key n gives 7. A missing key, or a value that cannot be read as a
     * number, gives def.
     */
    public static int getIntOrDefault(JSONObject obj, String key, int def) {
        int value = def;
        try {
            value = obj.getInt(key);
        } catch (JSONException e) {
            // keep default
        }

        return value;
    }

    /**
     * Looks up firstLevelKey as an object, then reads secondLevelKey inside it. A missing section
     * or a missing key gives def.
     */
    public static int getNestedIntOrDefault(JSONObject obj, String firstLevelKey,
                                            String secondLevelKey, int def) {
        int value = def;
        try {
            JSONObject section = obj.getJSONObject(firstLevelKey);
            value = section.getInt(secondLevelKey);
        } catch (JSONException e) {
            // keep default
        }
        return value;
    }

    public static long getLongOrDefault(JSONObject obj, String key, long def) {
        long value = def;
        try {
            value = obj.getLong(key);
        } catch (JSONException e) {
            // keep default
        }
        return value;
    }

    public static long getNestedLongOrDefault(JSONObject obj, String firstLevelKey,
                                              String secondLevelKey, long def) {
        long value = def;
        try {
            JSONObject section = obj.getJSONObject(firstLevelKey);
            value = section.getLong(secondLevelKey);
        } catch (JSONException e) {
            // keep default
        }
        return value;
    }

    /**
     * The text "null" counts as absent: {"s":"null"} returns def, just as a missing key does.
     */
    public static String getStringOrDefault(JSONObject obj, String key, String def) {
        String value = def;
        try {
            value = obj.getString(key);
            if (value.compareTo("null") == 0) {
                value = def;
            }
        } catch (JSONException e) {
            // keep default
        }
        return value;
    }

    /**
     * Works like getStringOrDefault one level down, with the same rule for the text "null".
     */
    public static String getNestedStringOrDefault(JSONObject obj, String firstLevelKey,
                                                  String secondLevelKey, String def) {
        String value = def;
        try {
            JSONObject section = obj.getJSONObject(firstLevelKey);
            value = section.getString(secondLevelKey);
            if (value.compareTo("null") == 0) {
                value = def;
            }
        } catch (JSONException e) {
            // keep default
        }
        return value;
    }
}
