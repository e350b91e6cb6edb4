/*
 * Three single-letter selection modes, each serialized under its own letter; toString writes that
 * letter and fromValue reads it back through a static map.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum HCISubGroupSelectionMode {

    @SerializedName("M")
    M("M"),
    @SerializedName("S")
    S("S"),
    @SerializedName("U")
    U("U");
    private final String value;
    private static Map<String, HCISubGroupSelectionMode> constants = new HashMap<String, HCISubGroupSelectionMode>();

    static {
        for (HCISubGroupSelectionMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCISubGroupSelectionMode(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value;
    }

    /**
     * For example, "S" returns S; "s", null or any unlisted text throws IllegalArgumentException
     * with the input as its message.
     */
    public static HCISubGroupSelectionMode fromValue(String value) {
        HCISubGroupSelectionMode constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
