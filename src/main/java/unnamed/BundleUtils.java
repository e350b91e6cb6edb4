/*
 * These helpers read values from a Bundle without failing on a null bundle or a missing key. Each
 * getter first calls hasKey, which is false for either case, and reads the bundle only when it is
 * true. Otherwise it returns the caller's default or null.
 */
package unnamed;

import android.os.Bundle;

import java.io.Serializable;

public final class BundleUtils {

    public static int getInt(String key, Bundle bundle, int defaultValue) {
        // If the key holds a value that is not an int, Bundle.getInt still falls back to
        // defaultValue.
        return hasKey(key, bundle) ? bundle.getInt(key, defaultValue) : defaultValue;
    }

    public static Boolean getBoolean(String key, Bundle bundle) {
        // The result is a boxed Boolean so that null can mean an absent key, which stays distinct
        // from a stored false.
        return hasKey(key, bundle) ? bundle.getBoolean(key) : null;
    }

    public static String getString(String key, Bundle bundle, String defaultValue) {
        return hasKey(key, bundle) ? bundle.getString(key, defaultValue) : defaultValue;
    }

    public static int[] getIntArray(String key, Bundle bundle) {
        return hasKey(key, bundle) ? bundle.getIntArray(key) : null;
    }

    public static int getInt(String key, Bundle bundle) {
        return getInt(key, bundle, 0);
    }

    public static Long getLong(String key, Bundle bundle) {
        return hasKey(key, bundle) ? bundle.getLong(key) : null;
    }

    public static Serializable getSerializable(String key, Bundle bundle) {
        return hasKey(key, bundle) ? bundle.getSerializable(key) : null;
    }

    public static String getString(String key, Bundle bundle) {
        // A missing key yields the empty string rather than null.
        return getString(key, bundle, "");
    }

    public static boolean hasKey(String key, Bundle bundle) {
        return bundle != null && bundle.containsKey(key);
    }

}
