/*
 * Holds extra configuration values in a lazily created singleton: string properties, region names
 * by id, and connection group configurations, all filled by setters and returned as stored.
 */
package de.talnolor.app.config;

import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class holds additional configuration values of an App.
 */
public class OnlineAppConfiguration {

    private static OnlineAppConfiguration instance;

    private Map<String, String> properties = new HashMap<>();

    /**
     * LinkedHashMap keeps regions in the order they were added, and getRegions exposes that order.
     */
    private Map<Integer, String> regions = new LinkedHashMap<>();

    /**
     * Null until setGroupConfigurations is called.
     */
    private ConnectionGroupConfigurations groupConfigurations;

    private OnlineAppConfiguration() {
    }

    public static OnlineAppConfiguration getInstance() {
        if (instance == null) {
            instance = new OnlineAppConfiguration();
        }
        return instance;
    }

    public void addProperty(String key, String value) {
        // Null keys or values are dropped without notice, so when hasProperty is true, getProperty
        // returns a non-null value.
        if (key == null || value == null) {
            return;
        }
        this.properties.put(key, value);
    }

    public boolean hasProperty(String key) {
        return this.properties.containsKey(key);
    }

    public String getProperty(String key) {
        return this.properties.get(key);
    }

    public void addRegion(Integer region, String name) {
        if (region == null || name == null) {
            return;
        }
        this.regions.put(region, name);
    }

    /**
     * Returns the map itself, so callers that change it change the stored regions.
     */
    public Map<Integer, String> getRegions() {
        return regions;
    }

    public ConnectionGroupConfigurations getGroupConfigurations() {
        return groupConfigurations;
    }

    public void setGroupConfigurations(ConnectionGroupConfigurations groupConfigurations) {
        this.groupConfigurations = groupConfigurations;
    }
}
