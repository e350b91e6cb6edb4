package de.talnolor.storage;

/**
 * A simple key-value store.<br>
 */
public interface KeyValueStore {
    /**
     * Bytes and strings share one key space. SharedPreferencesStore keeps bytes as Base64 text, so
     * get on such a key returns that text.
     */
    byte[] getBytes(String key);
    void putBytes(String key, byte[] value);
    void clear();
    String get(String key);
    boolean contains(String key);
    void put(String key, String value);
    void remove(String key);
    boolean isEmpty();

    /**
     * Gets a set of all keys in the store.
     * <p/>
     * This method can be used if the set of keys is needed frequently. In some implementations,
     * a new set will be created for every method call out, so it is recommended to cache the result
     * locally and reload it if some keys were added/removed from the {@link KeyValueStore}.
     * @return Set of keys
     */
    Iterable<String> getKeys();
}
