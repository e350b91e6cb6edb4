/*
 * Opens the key-value store for one map configuration and preferences id, and drops saved values
 * written by an incompatible configuration version. The store name combines the configuration key
 * and the id, for example "map_preferences_<key>_<id>".
 */
package de.talnolor.maps.data;

import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;

public class MapPreferences {

    public static KeyValueStore open(MapConfiguration config, String preferencesId) {
        KeyValueStore preferences = StorageFacade.openStore(String.format(
                "map_preferences_%s_%s",
                config.getKey(),
                preferencesId));
        checkVersion(preferences, config);
        return preferences;
    }

    public static void checkVersion(KeyValueStore preferences, MapConfiguration config) {
        String currentVersion = preferences.get("configVersion");

        // A store without a version, or one with a compatible version, keeps its values and gets
        // the current code. Otherwise it is cleared first and then stamped, because stamping
        // before clearing would wipe the new version too.
        if (currentVersion == null || config.isCompatibleVersion(currentVersion)) {
            // Store the current config version
            preferences.put("configVersion", config.getPersistenceVersionCode());
        } else {
            // Version is incompatible with the current version. Discard the preferences
            // and store the new version.
            preferences.clear();
            preferences.put("configVersion", config.getPersistenceVersionCode());
        }
    }

}
