// Stand-in for the Piwik analytics SDK's tracker settings (the SDK is not served by any registry here):
// the visitor id of this installation, kept in the app's preferences.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class TrackerSettings {

    private final SharedPreferences preferences;

    private TrackerSettings(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static TrackerSettings fromContext(Context context) {
        return new TrackerSettings(context.getSharedPreferences("piwik_tracker_settings", Context.MODE_PRIVATE));
    }

    String getVisitorId() {
        String id = preferences.getString("visitor_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            preferences.edit().putString("visitor_id", id).apply();
        }
        return id;
    }

    String getUserId() {
        return preferences.getString("user_id", null);
    }
}
