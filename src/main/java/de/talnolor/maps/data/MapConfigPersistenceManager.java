/*
 * Opens the persistent storage for one map configuration and carrier, first clearing it when its
 * stored configuration version is not compatible with the current one.
 */
package de.talnolor.maps.data;

import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;

public class MapConfigPersistenceManager {
	public static MapStorage getStorage(MapConfiguration mapConfiguration, String carrier) {
		// The storage name joins the configuration key and the carrier, for example key "k" and
		// carrier "livemapsettings_main" give "map_preferences_k_livemapsettings_main".
		MapStorage mapStorage = StorageFactory.getMap(String.format("map_preferences_%s_%s", mapConfiguration.getKey(), carrier));
		validateConfigVersion(mapStorage, mapConfiguration);
		return mapStorage;
	}

	private static void validateConfigVersion(MapStorage mapStorage, MapConfiguration mapConfiguration) {
		String version = mapStorage.get("configVersion");
		if (version == null || mapConfiguration.isCompatibleVersion(version)) {
			//no stored version or compatible version -> do nothing
		} else {
			//not compatible -> clear
			mapStorage.clear();
		}
		// The current version is written on every call, even after a clear, so the next call finds
		// a compatible version and keeps the data.
		mapStorage.put("configVersion", mapConfiguration.getPersistenceVersionCode());
	}
}
