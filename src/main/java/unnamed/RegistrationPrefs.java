/*
 * A lazily created singleton that reads registration values, such as the mobile number under the
 * key REG_MOB, from the app preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class RegistrationPrefs {

    /**
     * Static and filled on the first getPrefs call; the context passed in is not used to obtain
     * it.
     */
    public static SharedPreferences prefs;

    public static RegistrationPrefs instance = null;

    // ------------------------------------
    // singleton methods
    // ------------------------------------
    public static synchronized RegistrationPrefs getInstance() {
        if (instance == null) {
            instance = new RegistrationPrefs();
        }
        return instance;
    }

    // ------------------------------------
    // prefs file
    // ------------------------------------
    public final SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = AppPrefs.getPrefs();
            AppLog.info(RegistrationPrefs.class.getName(), "initializing ...");
        }

        return prefs;
    }

    public String getRegistrationMobile(Context context) {
        // Returns an empty string when no mobile number has been stored.
        return getPrefs(context).getString("REG_MOB", "");
    }
}
