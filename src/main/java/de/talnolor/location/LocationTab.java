/*
 * Names the three tabs of the location screen, each with a string key through which config names
 * and selected-tab strings are resolved. Keys are indexed once in a static map. fromKey looks them
 * up and throws IllegalArgumentException for an unknown key, and toString returns the key.
 */
package de.talnolor.location;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public enum LocationTab {
    DEPARTURE("DEPARTURE"),
    ARRIVAL("ARRIVAL"),
    INFO("INFO");

    public final static Map<String, LocationTab> tabsByKey;

    static {
        tabsByKey = new HashMap<>();
        final LocationTab[] allTabs = LocationTab.values();
        for (LocationTab tab : allTabs) {
            tabsByKey.put(tab.key, tab);
        }
    }

    public final String key;

    LocationTab(@NonNull String key) {
        this.key = key;
    }

    /**
     * Builds a new array on each call.
     */
    public static LocationTab[] allTabs() {
        return new LocationTab[]{DEPARTURE, ARRIVAL, INFO};
    }

    public static LocationTab fromKey(@NonNull String key) {
        LocationTab tab = tabsByKey.get(key);
        if (tab == null) {
            throw new IllegalArgumentException(key);
        }
        return tab;
    }

    @Override
    public @NonNull String toString() {
        return key;
    }
}
