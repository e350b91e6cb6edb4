/*
 * Parses a string into a JSON object, and falls back to an empty object when the input is null or
 * malformed.
 */
package de.talnolor.data.maps;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {


    public static final JSONObject parseJson(String feature) {
        // Behaves exactly like parseJsonOrEmpty.
        return parseJsonOrEmpty(feature);
    }

    public static final JSONObject parseJsonOrEmpty(String feature) {
        JSONObject feature1;
        if (feature != null) {
            try {
                feature1 = new JSONObject(feature);
            } catch (JSONException e) {
                feature1 = new JSONObject();
            }
        } else {
            feature1 = new JSONObject();
        }
        return feature1;
    }

}
