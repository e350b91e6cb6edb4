package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Terms of service (AGB) of the ticket configuration: its id, text and the link to the full terms.
 */
public class Agb {
    private final int id;
    private final String text;
    private final String url;

    public Agb(int id, String text, String url) {
        this.id = id;
        this.text = text;
        this.url = url;
    }

    /** Reads one entry of the configuration's agb list; null when the id or text is missing. */
    public static Agb fromJson(JSONObject obj) {
        try {
            return new Agb(obj.getInt("id"), obj.getString("text"), obj.optString("url", ""));
        } catch (JSONException e) {
            return null;
        }
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
