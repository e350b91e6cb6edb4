package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import unnamed.dc4;

public enum HCISubGroupSelectionMode {

    @dc4("M")
    M("M"),
    @dc4("S")
    S("S"),
    @dc4("U")
    U("U");
    private final String value;
    private static Map<String, HCISubGroupSelectionMode> constants = new HashMap<String, HCISubGroupSelectionMode>();

    static {
        for (HCISubGroupSelectionMode c : values()) {
            constants.put(c.value, c);
        }
    }

    /**
     * The constructor is private, so only the three constants above exist. Each value is final and
     * fixed at creation.
     */
    private HCISubGroupSelectionMode(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value;
    }

    /**
     * Unknown strings and null throw IllegalArgumentException with the input as its message.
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
