/*
 * Defines typed read access to configuration values, in which each getter takes a default to fall
 * back on. It also serializes the whole content table into a single string, and extends
 * Serializable so a provider can be passed on as a whole.
 */
package de.talnolor.app.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * The ConfigValueProvider provides an interface to use configuration values from different sources.
 *
 */
public interface ConfigValueProvider extends Serializable {
    boolean containsKey(String key);

    @Nullable
    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    boolean getBool(String key, boolean defaultValue);

    float getFloat(String key, float defaultValue);

    double getDouble(String key, double defaultValue);

    @NonNull
    String[] getStringList(String key, String defaultValue);

    String serializeContentTable();
}
