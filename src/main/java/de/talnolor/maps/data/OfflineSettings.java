/*
 * Keeps an in-memory map of offline tile settings keyed by path in one process-wide instance, and
 * persists the whole map as Gson JSON under a single storage key. Callers add or remove entries
 * and then call save to persist them. load replaces the map with the stored one, so entries added
 * before load are dropped when stored data exists.
 */
package de.talnolor.maps.data;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import de.talnolor.maps.pojo.OfflineSupport;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the offline tile settings per key and persists them in the storage.
 */
public class OfflineSettings {

    /**
     * Created lazily on the first getInstance call.
     */
    private static OfflineSettings instance;
    private Map<String, OfflineSupport> offlineSupports;

    public static OfflineSettings getInstance() {
        if (instance == null) {
            instance = new OfflineSettings();
        }

        return instance;
    }

    private OfflineSettings() {
        offlineSupports = new HashMap<>();
    }

    public void addOfflineSupport(@NonNull String path, @NonNull OfflineSupport offlineSupport) {
        offlineSupports.put(path, offlineSupport);
    }

    public void removeConfiguration(@NonNull String path) {
        offlineSupports.remove(path);
    }

    /**
     * Returns the external "tiles" files folder joined with the entry's base package, or null when
     * the path has no entry or its base package is empty; a base package "city" gives the tiles
     * folder followed by a separator and "city".
     */
    public String getArchivePath(@NonNull String path, @NonNull Context context) {
        if (offlineSupports.containsKey(path) && !TextUtils.isEmpty(offlineSupports.get(path).getBasePackage())) {
            return context.getExternalFilesDir("tiles") + File.separator + offlineSupports.get(path).getBasePackage();
        }

        return null;
    }

    /**
     * False for any path without an entry.
     */
    public boolean hasOnlyOfflineTiles(@NonNull String path) {
        return offlineSupports.containsKey(path) && offlineSupports.get(path).isOnlyOffline();
    }

    public void load() {
        try {
            MapStorage storage = StorageFactory.getMap("offlinesettings");

            // A missing or empty stored value keeps the current map, and any read or parse error
            // is ignored the same way.
            if (storage.containsKey("offlinepaths")) {
                String json = storage.get("offlinepaths");

                if (!TextUtils.isEmpty(json)) {
                    Type type = new TypeToken<Map<String, OfflineSupport>>() {}.getType();
                    Gson gson = new Gson();
                    offlineSupports = gson.fromJson(json, type);
                }
            }
        } catch (Exception e) {
            // Do nothing...
        }
    }

    public void save() {
        try {
            MapStorage storage = StorageFactory.getMap("offlinesettings");
            Gson gson = new Gson();
            String json = gson.toJson(offlineSupports);
            storage.put("offlinepaths", json);
        } catch (Exception e) {
            // Do nothing...
        }
    }
}
