package de.talnolor.storage;

import java.util.Map;

/**
 * A map storage does store strings persistent by string keys.
 *
 * @see de.talnolor.storage.StorageFactory
 */
public interface MapStorage {
    /** Return a value or null when the key does not exist. */
    String get(String key);

    /** Return a value or null when the key does not exist. */
    byte[] getBytes(String key);

    /** Store a single value. */
    void put(String key, String value);

    /** Store a single binary value. */
    void putBytes(String key, byte[] value);

    /** Store multiple values. */
    void putAll(Map<String,String> value);

    /** Delete a key/value. */
    void remove(String key);

    /** Return the set of keys. */
    Iterable<String> getKeys();

    /** Delete all values from this map. */
    void clear();

    /** The number of values stored in this map. */
    int size();

    /** Check if the map is empty. */
    boolean isEmpty();

    /** Check if the map contains a key. */
    boolean containsKey(String key);
}
