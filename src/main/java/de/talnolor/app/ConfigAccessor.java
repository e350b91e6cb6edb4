package de.talnolor.app;

import de.talnolor.app.config.Config;
import de.talnolor.data.ProductFilter;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.options.model.RequestOptionMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides access to the values of a configuration
 */
public class ConfigAccessor {

    public static ConfigAccessor instance;

    /**
     * Creates the accessor and registers it as the current instance
     */
    public ConfigAccessor(Config config) {
        // The last constructed accessor becomes the static instance, and it is published before
        // config is assigned.
        instance = this;
        this.config = config;
    }

    public static ConfigAccessor getInstance() {
        return instance;
    }

    /**
     * The configuration all values are read from
     */
    public Config config;

    /**
     * Empty connection group configuration object by default
     */
    public ConnectionGroupConfigurations connectionGroupConfigurations = new ConnectionGroupConfigurations();

    /**
     * Empty request options object by default
     */
    public RequestOptionMap requestOptions = new RequestOptionMap();

    //-----------------------------------------------------------
    // the following functions map to the configuration object
    //-----------------------------------------------------------

    public final boolean containsKey(String key) {
        return config.containsKey(key);
    }

    public final boolean getBoolean(String key, boolean defaultvalue) {
        return config.getBoolean(key, defaultvalue);
    }

    public final float getFloat(String key, float defaultvalue) {
        return config.getFloat(key, defaultvalue);
    }

    public final int getInt(String key, int defaultvalue) {
        return config.getInt(key, defaultvalue);
    }

    public final long getLong(String key, long defaultvalue) {
        return config.getLong(key, defaultvalue);
    }

    public int getDefaultValue() {
        return 0;
    }

    public int getDefaultLevel() {
        return 2;
    }

    /**
     * Return a configuration value
     *
     * @param key1 key to a configuration value
     * @return the configuration value
     */
    public final String getString(String key1) {
        // Returns null when the key is absent.
        return config.getString(key1, null);
    }

    public final String getStringOrDefault(String key1, String defaultvalue) {
        return config.getString(key1, defaultvalue);
    }

    public final Map<String, String> getStringMap(String keyIdentifier, String valueIdentifier) {
        HashMap<String, String> map = new HashMap<>();
        int i = 0;
        // Reads K_0/V_0, K_1/V_1 and so on, stopping at the first index where either part is
        // missing or empty, so a gap at _1 hides _2 onward. Repeated keys keep the later value.
        String key = getString(keyIdentifier + "_0");
        String value = getString(valueIdentifier + "_0");
        //Consume numbered key/value pairs as long as both are set and not empty
        while (key != null && !key.isEmpty() && value != null && !value.isEmpty()) {
            map.put(key, value);
            i++;
            key = getString(keyIdentifier + "_" + i);
            value = getString(valueIdentifier + "_" + i);
        }
        return map;
    }

    /**
     * Return a configuration value as array of strings
     *
     * @param key       key to a configuration value that should be array of string values
     * @param allValues default value
     * @return an array of the configured values
     */

    public final String[] getStringArray(String key, String allValues) {
        return config.getStringArray(key, allValues);
    }

    /**
     * @return the filter to determine which transport products are available
     */
    public ProductFilter getTripSearchFilter() {
        // Throws a NullPointerException here; AppConfig overrides this and the three methods
        // below.
        throw null;
    }

    /**
     * Returns connection options that are available in the request.
     *
     * @return RequestOptions
     */
    public RequestOptionMap getRequestOptions() {
        throw null;
    }

    /**
     * Returns the product filter for the station board.
     *
     * @return the product filter
     */
    public ProductFilter getStbFilter() {
        throw null;
    }

    public ProductFilter getTrainSearchFilter() {
        throw null;
    }
}
