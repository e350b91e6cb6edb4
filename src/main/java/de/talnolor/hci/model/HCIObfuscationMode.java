/*
 * Defines three modes, ADDRESS_HNUM, OFF and SERVER_DEFAULT, each tied to an identical wire
 * string. fromValue resolves a string through a map filled at class load, and toString returns it.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiValue;

public enum HCIObfuscationMode {

    @ApiValue("ADDRESS_HNUM")
    ADDRESS_HNUM("ADDRESS_HNUM"),
    @ApiValue("OFF")
    OFF("OFF"),
    @ApiValue("SERVER_DEFAULT")
    SERVER_DEFAULT("SERVER_DEFAULT");
    private final static Map<String, HCIObfuscationMode> constants = new HashMap<String, HCIObfuscationMode>();

    static {
        for (HCIObfuscationMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private final String value;

    private HCIObfuscationMode(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException instead of returning null, so callers never receive a
     * missing mode; the exception message is the unmatched input.
     */
    public static HCIObfuscationMode fromValue(String value) {
        HCIObfuscationMode constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

    @Override
    public String toString() {
        return this.value;
    }

}
