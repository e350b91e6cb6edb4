/*
 * Static helpers that write and read typed values in a Gson JsonObject for the Json* adapters. The
 * writers skip null values. Booleans are stored only when true, and the key is removed when false,
 * so an absent key reads back as false. Some readers map a missing key or a JSON null to null or
 * to a given default.
 */
package de.talnolor.data.json;

import de.talnolor.data.StyledLine;
import de.talnolor.data.StyledProductIcon;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class JsonUtils {
    static void setStringProperty(JsonObject json, String propertyName, String value) {
        if(value != null) {
            json.addProperty(propertyName, value);
        }
    }


    static void setElementProperty(JsonObject json, String propertyName, JsonElement value) {
        if(value != null) {
            json.add(propertyName, value);
        }
    }

    /**
     * Because false removes the key, getBooleanProperty reads it back as false and the round trip
     * holds.
     */
    static void setBooleanProperty(JsonObject json, String propertyName, boolean value) {
        if(value) {
            json.addProperty(propertyName, true);
        } else {
            json.remove(propertyName);
        }
    }

    /**
     * A missing key gives false; otherwise the primitive is converted, so both true and the string
     * "true" read as true.
     */
    public static boolean getBooleanProperty(JsonObject json, String propertyName) {
        return json.get(propertyName) != null && json.getAsJsonPrimitive(propertyName).getAsBoolean();
    }

    public static String getStringProperty(JsonObject json, String propertyName) {
        JsonElement element = json.get(propertyName);
        return (element == null || element instanceof JsonNull) ? null : json.getAsJsonPrimitive(propertyName).getAsString();    }

    public static <T> T getProperty(Gson gson, JsonObject json, String propertyName, Class<T> clazz) {
        JsonElement element = json.get(propertyName);
        return (element == null || element instanceof JsonNull) ? null : gson.fromJson(element, clazz);    }

    /**
     * defaultValue is used only when the key is absent; for example, JsonStop reads "arrRT" with
     * -1.
     */
    public static int getIntProperty(JsonObject json, String propertyName, int defaultValue) {
        return (json.get(propertyName) != null) ? json.getAsJsonPrimitive(propertyName).getAsInt() : defaultValue;
    }

    /**
     * The nested object is turned back into text and decoded by TalnolorJson with the class's
     * serializer.
     */
    static StyledProductIcon getStyledProductIcon(JsonObject json, String propertyName) {
        JsonElement element = json.get(propertyName);
        return element == null || element instanceof JsonNull ? null : TalnolorJson.decodeFromString(StyledProductIcon.Companion.serializer(), json.getAsJsonObject(propertyName).toString());
    }

    /**
     * Unlike getStyledProductIcon, only an absent key yields null here.
     */
    static StyledLine getStyledLine(JsonObject json, String propertyName) {
        if(json.get(propertyName) != null) {
            return TalnolorJson.decodeFromString(StyledLine.Companion.serializer(), json.getAsJsonObject(propertyName).toString());
        } else {
            return null;

        }
    }
}
