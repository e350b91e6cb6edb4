/*
 * Static holder for two integers; only cachedValue is lazily loaded.
 */
package unnamed;

public final class SettingsCache {
    public static Integer cachedValue;
    public static int value;

    /**
     * Loads from AppPrefs on first use and after setCachedValue(null); otherwise returns the
     * stored value.
     */
    public static int getCachedValue() {
        return cachedValue == null ?
                (cachedValue = AppPrefs.getActiveKvp())
                        : cachedValue;
    }

    public static void setCachedValue(Integer cachedValue) {
        SettingsCache.cachedValue = cachedValue;
    }

    public static int getValue() {
        return value;
    }

    public static void setValue(Integer value) {
        SettingsCache.value = value;
    }
}
