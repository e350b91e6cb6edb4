package de.talnolor.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * This class implements {@link KeyValueStore} using a {@link SharedPreferences}.
 * The store either uses a preferences file indexed by name, see
 * {@link #SharedPreferencesStore(Context, String)}, or a given {@link SharedPreferences}, see
 * {@link #SharedPreferencesStore(SharedPreferences)}.
 */
public class SharedPreferencesStore implements KeyValueStore {
    /**
     * Reserved entry, hidden from getKeys and count and kept by clear.
     */
    private static final String VERSION_KEY = ":data_version";
    public final SharedPreferences pm;
    public final int dataVersion;

    /**
     * Use this constructor to create a new KeyValueStore using the file with the
     * specified name.
     *
     * @param context The current context
     * @param filename the filename of the file that should be used.
     *                 All characters other than letters and digits are replaced by underscores.
     */
    public SharedPreferencesStore(Context context, String filename) {
        // The "storage_" prefix is what deleteAllStores looks for, e.g. "a.b-c" becomes
        // "storage_a_b_c".
        this(context.getSharedPreferences("storage_" + sanitizeName(filename), Context.MODE_PRIVATE));
    }

    /**
     * Use this constructor if you have a custom {@link SharedPreferences} that you want to
     * store data in.
     * @param pm The source shared preferences
     */
    public SharedPreferencesStore(SharedPreferences pm) {
        this.pm = pm;
        // Checked before reading, so a new file gets version 1 written. count() relies on this
        // entry being present.
        boolean createVersion = !pm.contains(VERSION_KEY);
        dataVersion = pm.getInt(VERSION_KEY, 1);
        if (createVersion) {
            pm.edit().putInt(VERSION_KEY, 1).apply();
        }
    }

    @SuppressLint("ApplySharedPref")
    public static void deleteAllStores(Context context) {
        File f = new File(context.getFilesDir().getParentFile(), "shared_prefs");
        File[] files = f.listFiles();
        if (files == null) {
            return;
        }
        for (File derp : files) {
            String name = derp.getName();
            if (derp.isFile() && name.startsWith("storage_")) {
                if (name.endsWith(".xml")) {
                    // The name loses ".xml" because getSharedPreferences adds it. Clearing with
                    // commit empties any instance already loaded before its file is deleted.
                    context.getSharedPreferences(name.substring(0, name.lastIndexOf('.')),
                            Context.MODE_PRIVATE).edit().clear().commit();
                }
                // Stops at the first file that cannot be deleted, leaving later files in place.
                if (!derp.delete()) {
                    throw new RuntimeException("unable to delete file");
                }
            }
        }
    }

    public static String sanitizeName(String input) {
        StringBuilder sb = new StringBuilder(input);
        for (int i = 0; i < sb.length(); i++) {
            // isLetterOrDigit also accepts non-ASCII letters, so those are kept.
            if (!Character.isLetterOrDigit(sb.charAt(i))) {
                sb.setCharAt(i, '_');
            }
        }
        return sb.toString();
    }

    @Override
    public byte[] getBytes(String key) {
        String derp = pm.getString(key, null);
        if (derp == null) {
            return null;
        }
        // NO_WRAP matches putBytes. Malformed Base64 throws IllegalArgumentException.
        return Base64.decode(derp, Base64.NO_WRAP);
    }

    @Override
    public void putBytes(String key, byte[] value) {
        String base64Encoded = Base64.encodeToString(value, Base64.NO_WRAP);
        pm.edit().putString(key, base64Encoded).apply();
    }

    @Override
    public void clear() {
        // Puts the version back so the store keeps its version and count() stays right.
        pm.edit().clear().putInt(VERSION_KEY, dataVersion).apply();
    }

    public int count() {
        // Minus one for the version entry.
        return pm.getAll().size() - 1;
    }

    @Override
    public String get(String key) {
        return pm.getString(key, null);
    }

    @Override
    public Iterable<String> getKeys() {
        // A copy, so removing the version key leaves the preferences map untouched. Each call
        // builds a new set.
        Set<String> keys = new HashSet<>(pm.getAll().keySet());
        keys.remove(VERSION_KEY);
        return keys;
    }

    @Override
    public boolean isEmpty() {
        return count() == 0;
    }

    @Override
    public boolean contains(String key) {
        return pm.contains(key);
    }

    @Override
    public void put(String key, String value) {
        pm.edit().putString(key, value).apply();
    }

    @Override
    public void remove(String key) {
        pm.edit().remove(key).apply();
    }
}
