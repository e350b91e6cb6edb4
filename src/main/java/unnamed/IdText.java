/*
 * Pairs an integer id with a text, built either directly or from a JSON object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class IdText {
    public final int id;
    public final String text;

    public IdText(int id, String text) {
        this.id = id;
        this.text = text;
    }

    /**
     * Both fields must be present with the right type. If either is missing or mistyped, the
     * result is id 0 with empty text, never null.
     */
    public static IdText fromJson(JSONObject jsonObject) {
        try {
            int id = jsonObject.getInt("id");
            String text = jsonObject.getString("text");

            return new IdText(id, text);
        } catch (JSONException e) {
            return new IdText(0, "");
        }
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
