/*
 * Closed set of three single-letter codes, each carrying the same string as its Gson wire name.
 * toString returns that string, and fromValue maps it back through a lookup table that is filled
 * once when the class loads.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum HCISimpleTrainCompositionLeavingDirection {

    @SerializedName("L")
    L("L"),
    @SerializedName("N")
    N("N"),
    @SerializedName("R")
    R("R");
    private final String value;
    private static Map<String, HCISimpleTrainCompositionLeavingDirection> constants = new HashMap<String, HCISimpleTrainCompositionLeavingDirection>();

    static {
        for (HCISimpleTrainCompositionLeavingDirection c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCISimpleTrainCompositionLeavingDirection(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value;
    }

    /**
     * The lookup is exact and case-sensitive: "R" gives R, while "r" or null finds no entry and
     * throws IllegalArgumentException with the input as its message.
     */
    public static HCISimpleTrainCompositionLeavingDirection fromValue(String value) {
        HCISimpleTrainCompositionLeavingDirection constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
