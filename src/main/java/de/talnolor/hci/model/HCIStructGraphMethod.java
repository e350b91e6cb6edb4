/*
 * Single-constant enum: JOURNEY_COURSE is both its only value and its wire string, and the static
 * map lets fromValue turn that string back into the constant.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum HCIStructGraphMethod {

    @SerializedName("JOURNEY_COURSE")
    JOURNEY_COURSE("JOURNEY_COURSE");
    private final String value;
    private static Map<String, HCIStructGraphMethod> constants = new HashMap<String, HCIStructGraphMethod>();

    static {
        for (HCIStructGraphMethod c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIStructGraphMethod(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value;
    }

    /**
     * Only the exact text "JOURNEY_COURSE" succeeds; any other input, null included, throws
     * IllegalArgumentException.
     */
    public static HCIStructGraphMethod fromValue(String value) {
        HCIStructGraphMethod constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
