// Stand-in for the Piwik analytics SDK's custom variables (the SDK is not served by any registry here):
// numbered name/value slots, written out as JSON.
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

public class CustomVariables {

    private final Map<Integer, String[]> slots = new TreeMap<>();

    public CustomVariables set(int index, String name, String value) {
        slots.put(index, new String[]{name, value});
        return this;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<Integer, String[]> slot : slots.entrySet()) {
                JSONArray pair = new JSONArray();
                pair.put(slot.getValue()[0]).put(slot.getValue()[1]);
                json.put(String.valueOf(slot.getKey()), pair);
            }
        } catch (org.json.JSONException ignore) {
        }
        return json.toString();
    }
}
