/*
 * Key-value store of strings with get, put, remove and commit. PreferencesDefaults supplies a
 * default argument for getString.
 */
package net.belteria.common.util;

public interface Preferences {
    String getString(String key, String defaultValue);

    void putString(String key, String value);

    void remove(String key);

    boolean commit();

    final class PreferencesDefaults {

        // Bit 2 of the mask selects the default (null) for defaultValue.
        public static String getStringWithDefaults(Preferences preferences, String key, String defaultValue, int mask, Object handler) {
            // A non-null handler marks a super call with defaults, which this helper can't serve,
            // so it throws instead of reading.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getString");
            } else if ((mask & 2) != 0) {
                defaultValue = null;
            }

            return preferences.getString(key, defaultValue);
        }
    }
}
