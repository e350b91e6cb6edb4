/*
 * Serves typed configuration values from a properties table that is read once from an app resource
 * when the object is built. Every getter goes through getString, which returns the stored text or
 * the caller's default. The numeric getters parse that text and return their default on any
 * exception, and getBoolean is built on getInt.
 */
package de.talnolor.app.config;

import android.content.Context;

import de.talnolor.utils.AppUtils;

import java.util.Properties;

/**
 * Simple Config class that reads the values from the haf_config_merge resource table
 */
public class ResourceConfig implements Config {

    public final Properties properties;

    /**
     * Throws IllegalStateException when the table cannot be read, so properties is never null once
     * construction succeeds.
     */
    public ResourceConfig(Context context) {
        properties = AppUtils.readResourceTable(context, "haf_config_merge");
        if (properties == null) {
            throw new IllegalStateException("reading haf_config_merge failed");
        }
    }

    @Override
    public boolean getBoolean(String aKey, boolean aDefault) {
        // The value 2 marks a missing or unparsable key, and only 0 and 1 override the default.
        // For example, "1" gives true, while "true" or "5" return aDefault.
        int newValue = getInt(aKey, 2);
        if (newValue == 0) {
            aDefault = false;
        } else if (newValue == 1) {
            aDefault = true;
        }
        return aDefault;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        try {
            // A missing key passes null to the parser, which throws, and the catch then returns
            // defaultValue.
            return Float.parseFloat(getString(key, null));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(key, null));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(getString(key, null));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        return properties.containsKey(key) ? properties.getProperty(key) : defaultValue;
    }

    @Override
    public boolean containsKey(String key) {
        return properties.containsKey(key);
    }

    @Override
    public String[] getStringArray(String key, String defaultValue) {
        String str = getString(key, defaultValue);
        // Splits on ':', so "a:b" gives ["a","b"]. When both the stored value and the default are
        // null, it returns an empty array rather than null.
        return str != null ? str.split(":") : new String[0];
    }

}
