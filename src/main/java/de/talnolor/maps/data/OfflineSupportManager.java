/*
 * Keeps a process-wide map from map id to OfflineSupport settings. Entries come either from
 * register or from JSON read by loadFromStorage, which replaces the whole map. The lookups use
 * these entries to decide whether a map has a local tile mirror and whether it may only be used
 * offline.
 */
package de.talnolor.maps.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.talnolor.maps.pojo.OfflineSupport;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class OfflineSupportManager {

    public static OfflineSupportManager instance;
    public Map<String, OfflineSupport> offlineSupports = new HashMap<>();

    /**
     * Creates the shared instance on first use.
     */
    public static OfflineSupportManager getInstance() {
        if (instance == null) {
            instance = new OfflineSupportManager();
        }
        return instance;
    }

    /**
     * A second registration with the same id replaces the first.
     */
    public void register(String id, OfflineSupport offlineSupport) {
        offlineSupports.put(id, offlineSupport);
    }

    /**
     * Returns null for an unknown id or an empty base package. Otherwise it returns the app's
     * external "tiles" files directory joined with the base package, for example <tiles dir>/pkg.
     */
    public String getOfflinePath(String id, Context context) {
        OfflineSupport offlineSupport = offlineSupports.get(id);

        if (offlineSupport == null || TextUtils.isEmpty(offlineSupport.getBasePackage())) {
            return null;
        }

        // Return absolute path to local mirror
        return context.getExternalFilesDir("tiles") + File.separator + offlineSupport.getBasePackage();
    }

    /**
     * Unknown ids count as not offline-only.
     */
    public boolean isOnlyOffline(String id) {
        OfflineSupport offlineSupport = offlineSupports.get(id);
        return offlineSupport != null && offlineSupport.isOnlyOffline();
    }

    /**
     * Replaces the whole map, dropping any registered entries, with the JSON stored under
     * "offlinepaths". If the key is missing or empty, or parsing throws, the previous map stays.
     */
    public void loadFromStorage() {
        try {
            KeyValueStore cache = StorageFacade.openStore("offlinesettings");
            if (cache.contains("offlinepaths")) {
                String json = cache.get("offlinepaths");
                if (!TextUtils.isEmpty(json)) {
                    Type type = new TypeToken<Map<String, OfflineSupport>>() {}.getType();
                    offlineSupports = new Gson().fromJson(json, type);
                }
            }
        } catch (Exception e) {
            // No-op
        }
    }
}
