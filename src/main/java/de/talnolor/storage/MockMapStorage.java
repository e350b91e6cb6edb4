/*
 * Keeps string values in a HashMap and stores byte arrays by converting them to strings with
 * ByteArrayTools, converting them back on read.
 */
package de.talnolor.storage;

import de.talnolor.utils.ByteArrayTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Map storage stored in memory.
 *
 * @see StorageFactory
 */
public class MockMapStorage implements MapStorage {
    private final Map<String,String> map = new HashMap<>();

    public String get(String key) {
        return map.get(key);
    }

    public byte[] getBytes(String key) {
        // The containsKey check returns null for an absent key instead of handing null to the
        // converter.
        return !map.containsKey(key) ? null : ByteArrayTools.codeStringToByteArray(map.get(key));
    }

    public void put(String key, String value) {
        map.put(key, value);
    }

    public void putBytes(String key, byte[] value) {
        map.put(key, ByteArrayTools.codeByteArrayToString(value));
    }

    public void putAll(Map<String, String> value) {
        map.putAll(value);
    }

    public void remove(String key) {
        map.remove(key);
    }

    public void clear() {
        map.clear();
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public Iterable<String> getKeys() {
        // This is the map's live key view, so keys added or removed later show up in it.
        return map.keySet();
    }
}
