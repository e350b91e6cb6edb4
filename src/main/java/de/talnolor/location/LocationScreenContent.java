/*
 * Maps the screen's three tabs to string keys and back, with a lookup table filled once from
 * values() when the class loads.
 */
package de.talnolor.location;

import java.util.HashMap;
import java.util.Map;

public enum LocationScreenContent {
    DEPARTURE("DEPARTURE"),
    ARRIVAL("ARRIVAL"),
    INFO("INFO");

    private static Map<String, LocationScreenContent> valueMap = new HashMap<>();
    private final String value;

    static {
        for (LocationScreenContent type : LocationScreenContent.values())
            valueMap.put(type.value, type);
    }

    LocationScreenContent(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * An unknown key throws IllegalArgumentException. So does null, since HashMap.get(null)
     * returns null here.
     */
    public static LocationScreenContent fromValue(String value) {
        LocationScreenContent res = valueMap.get(value);
        if (res == null)
            throw new IllegalArgumentException(value);
        return res;
    }
}
