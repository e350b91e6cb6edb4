/*
 * Hands out MapStorage and BitmapStorage instances, either in-memory mocks or Android-backed ones,
 * depending on a static mock flag. Real maps come from SharedPreferences and, when first opened,
 * receive a copy of the legacy RMS entries stored under the same prefix. init must supply the
 * context before real storage is requested, and setMockPersistence(true) must run before mock maps
 * are requested.
 */
package de.talnolor.storage;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A storage factory creating map stores.
 *
 * @see de.talnolor.storage.MapStorage
 */
public class StorageFactory {
    private static Context context;
    /**
     * For each prefix, keys matching any of these patterns are migrated as bytes instead of
     * strings.
     */
    private static final Map<String, List<Pattern>> migrationPatterns = new HashMap<>();

    public static synchronized void init(@NonNull Context context) {
        // Only the first context is kept; later calls are ignored.
        if (StorageFactory.context == null) {
            StorageFactory.context = context;
        }
    }

    public static synchronized MapStorage getMap(String keyPrefix) {
        if (mockPersistence) {
            return getMockMap(keyPrefix);
        } else {
            return openSharedPrefStorage(keyPrefix);
        }
    }

    @NonNull
    private static SharedPrefMapStorage openSharedPrefStorage(String keyPrefix) {
        // create the storage
        SharedPrefMapStorage map = new SharedPrefMapStorage(context, keyPrefix);

        // migrate to the new shared pref storage on demand
        if (map.isNewStorage()) {
            // Runs only for a store that was just created, because its constructor then writes the
            // version entry and later openings are no longer new.
            migrateLegacyMap(keyPrefix, map);
        }

        return map;
    }

    private static synchronized void migrateLegacyMap(String keyPrefix, SharedPrefMapStorage map) {
        // open the legacy rms map
        LegacyRmsStorage legacyRmsMap = new LegacyRmsStorage(context, keyPrefix);

        // find all pattern for this key prefix
        List<Pattern> binaryKeyPatterns;
        if (migrationPatterns.containsKey(keyPrefix)) {
            binaryKeyPatterns = migrationPatterns.get(keyPrefix);
        } else {
            binaryKeyPatterns = Collections.emptyList();
        }

        // copy key values to the new storage
        keyLoop: for (String key : legacyRmsMap.getKeys()) {
            // check if this key is binary
            for (Pattern pattern : binaryKeyPatterns) {
                if (pattern.matcher(key).matches()) {
                    map.putBytes(key, legacyRmsMap.getBytes(key));
                    // The first matching pattern copies the value as bytes and skips the string
                    // copy; with no patterns registered, every key is copied as a string.
                    continue keyLoop;
                }
            }

            // write as string
            map.put(key, legacyRmsMap.get(key));
        }

        Log.i("Storage", "RMS Map " + keyPrefix + " sucessfully migrated");
    }

    private static HashMap<String, MapStorage> mockMaps;
    private static boolean mockPersistence;
    private static MapStorage getMockMap(String keyPrefix) {
        // Mock maps are cached per prefix, so repeated getMap calls return the same instance,
        // while real maps are wrapped afresh on each call.
        if (mockMaps.containsKey(keyPrefix)) {
            return mockMaps.get(keyPrefix);
        } else {
            MockMapStorage newMap = new MockMapStorage();
            mockMaps.put(keyPrefix, newMap);
            return newMap;
        }
    }

    public static synchronized BitmapStorage getBitmapStorage() {
        if (mockPersistence) {
            // A new mock is built on each call, so bitmaps saved through one returned instance are
            // not visible through another.
            return new MockBitmapStorage();
        } else {
            return new FileBitmapStorage(context);
        }
    }

    public static synchronized void setMockPersistence(boolean mockPersistence) {
        StorageFactory.mockPersistence = mockPersistence;
        // Turning mocking on keeps any existing mock maps; turning it off drops them, so the next
        // mocked run starts empty.
        if (mockPersistence && mockMaps == null) {
            mockMaps = new HashMap<>();
        } else if (!mockPersistence) {
            mockMaps = null;
        }
    }

    public static synchronized void reset(Context context) {
        SharedPrefMapStorage.removeAll(context);
        RecordStoreReset.reset(context);
    }

}
