package unnamed;

import com.google.gson.Gson;

/**
 * An object that is kept as a JSON string, with all its fields.
 */
public abstract class JsonSerializable {

    private static final Gson GSON = new Gson();

    public String toJsonString() {
        return GSON.toJson(this);
    }

    /**
     * @return the object of the given class read from the string, or null for a null string
     */
    public static <T extends JsonSerializable> T fromJsonString(Class<T> type, String json) {
        return json != null ? GSON.fromJson(json, type) : null;
    }
}
