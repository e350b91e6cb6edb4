/*
 * Backs a string map with an Android SharedPreferences file named "storage_" plus the converted
 * store name, writing byte arrays as Base64 text. A reserved ":data_version" entry marks a store
 * as initialized: the constructor writes it once, clear keeps it, and size and getKeys leave it
 * out.
 */
package de.talnolor.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import de.talnolor.android.j2me.rms.RecordStore;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SharedPrefMapStorage implements MapStorage {
    public SharedPrefMapStorage(Context context, String storeName) {
        prefStorage = context.getSharedPreferences("storage_" + RecordStore.convertRecordStoreName(storeName), Context.MODE_PRIVATE);
        // The store counts as new only if the version entry is absent; since the entry is written
        // right after, a second construction for the same name sees false.
        newStorage = !prefStorage.contains(":data_version");
        dataVersion = prefStorage.getInt(":data_version", 1);

        if (newStorage) {
            prefStorage.edit().putInt(":data_version", 1).apply();
        }
    }

    @SuppressLint("ApplySharedPref")
    public static void removeAll(Context context) {
        File rootPath = new File(context.getFilesDir().getParentFile(), "shared_prefs");
        File[] paths = rootPath.listFiles();
        if (paths == null) {
            return;
        }
        for (File path : paths){
            String fileName = path.getName();
            if (path.isFile() && fileName.startsWith("storage_")) {
                if (fileName.endsWith(".xml")) {
                    // Clearing through getSharedPreferences with commit also empties the cached
                    // in-memory instance before the file is deleted; for example "storage_foo.xml"
                    // clears the preferences named "storage_foo".
                    context.getSharedPreferences(fileName.substring(0, fileName.lastIndexOf('.')), Context.MODE_PRIVATE).edit().clear().commit();
                }
                // Every "storage_" file is deleted, whether it ends in .xml or not, and a failed
                // delete stops the loop with a RuntimeException.
                if (!path.delete()) {
                    throw new RuntimeException("unable to delete file");
                }
            }
        }
    }

    protected final SharedPreferences prefStorage;
    protected final int dataVersion;

    private final boolean newStorage;

    public boolean isNewStorage() {
        return newStorage;
    }

    /** Return a value or null when the key does not exist. */
    public String get(String key) {
        return prefStorage.getString(key, null);
    }

    @Override
    public byte[] getBytes(String key) {
        String value = prefStorage.getString(key, null);
        if (value == null) {
            return null;
        }
        // NO_WRAP matches the flag used in putBytes, so the stored text has no line breaks.
        return Base64.decode(value, Base64.NO_WRAP);
    }

    /** Store a single value. */
    public void put(String key, String value) {
        prefStorage.edit().putString(key, value).apply();
    }

    @Override
    public void putBytes(String key, byte[] value) {
        String base64Value = Base64.encodeToString(value, Base64.NO_WRAP);
        prefStorage.edit().putString(key, base64Value).apply();
    }

    /** Store multiple values. */
    public void putAll(Map<String,String> value) {
        SharedPreferences.Editor editor = prefStorage.edit();
        for (Map.Entry<String, String> entry : value.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /** Delete a key/value. */
    public void remove(String key) {
        prefStorage.edit().remove(key).apply();
    }

    /** Delete all values from this map. */
    public void clear() {
        // Re-adding the version in the same edit keeps the store from looking new the next time it
        // is opened.
        prefStorage.edit().clear().putInt(":data_version", dataVersion).apply();
    }

    /** The number of values stored in this map. */
    public int size() {
        // Subtracts one for the version entry, which the constructor always writes.
        return prefStorage.getAll().size() - 1; // exclude data version
    }

    /** Check if the map is empty. */
    public boolean isEmpty() {
        return size() == 0;
    }

    public boolean containsKey(String key) {
        return prefStorage.contains(key);
    }

    @Override
    public Iterable<String> getKeys() {
        // Copied into a new set because the map returned by getAll must not be modified.
        Set<String> storageKeys = new HashSet<>(prefStorage.getAll().keySet());
        storageKeys.remove(":data_version");
        return storageKeys;
    }
}
