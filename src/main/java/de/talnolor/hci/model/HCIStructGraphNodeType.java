/*
 * Three node kinds, each serialized under its own name, with toString and fromValue converting
 * between a constant and that string.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum HCIStructGraphNodeType {

    @SerializedName("INTERMEDIATE")
    INTERMEDIATE("INTERMEDIATE"),
    @SerializedName("STATION")
    STATION("STATION"),
    @SerializedName("UNDEF")
    UNDEF("UNDEF");
    private final String value;
    private static Map<String, HCIStructGraphNodeType> constants = new HashMap<String, HCIStructGraphNodeType>();

    static {
        // Runs once, after the three constants and the empty map exist, and registers each
        // constant under its value string.
        for (HCIStructGraphNodeType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIStructGraphNodeType(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value;
    }

    /**
     * For example, "STATION" returns STATION, while "Station" or null throws
     * IllegalArgumentException naming the input.
     */
    public static HCIStructGraphNodeType fromValue(String value) {
        HCIStructGraphNodeType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
