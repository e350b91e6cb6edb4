/*
 * Five style codes of one or two letters, each serialized under its own text; toString and
 * fromValue convert through a static map.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum HCIStyleType {

    @SerializedName("B")
    B("B"),
    @SerializedName("BI")
    BI("BI"),
    @SerializedName("I")
    I("I"),
    @SerializedName("N")
    N("N"),
    @SerializedName("U")
    U("U");
    private final String value;
    private static Map<String, HCIStyleType> constants = new HashMap<String, HCIStyleType>();

    static {
        for (HCIStyleType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIStyleType(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value;
    }

    /**
     * BI is its own key, so fromValue("BI") returns BI rather than combining B and I, and "IB"
     * throws IllegalArgumentException.
     */
    public static HCIStyleType fromValue(String value) {
        HCIStyleType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
