/*
 * Wraps one map group given as a JSON string: its key comes from the "name" field or, when the
 * string is not valid JSON, from the raw string itself, and its description is the entry of the
 * "description" object for the app's configured language key.
 */
package de.talnolor.maps.data;

import android.content.Context;

import de.talnolor.android.R;

import org.json.JSONObject;

public class NetworkMapGroup {

    private Context context;
    private String fallbackKey;
    private JSONObject json;

    public NetworkMapGroup(Context context, String json) {
        this.context = context;

        try {
            this.json = new JSONObject(json);
        } catch (Exception e) {
            fallbackKey = json;
            this.json = new JSONObject();
        }
    }

    public String getKey() {
        String key = json.optString("name");
        if (!"".equals(key)) {
            return key;
        }

        return fallbackKey;
    }

    public String getDescription() {
        JSONObject object = json.optJSONObject("description");

        if (object != null) {
            return object.optString(context.getString(R.string.haf_config_language_key));
        }

        return null;
    }
}
