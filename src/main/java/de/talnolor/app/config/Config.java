package de.talnolor.app.config;

/**
 * A configuration table: typed values stored as text under keys, each read with a default that
 * is returned when the key is absent or its value can't be converted.
 */
public interface Config {

    boolean containsKey(String key);

    boolean getBoolean(String key, boolean defaultValue);

    float getFloat(String key, float defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    String[] getStringArray(String key, String defaultValue);
}
