/*
 * Maps the display codes COL, EXP, HIDE and U to constants, each keeping its code in value; a map
 * filled once at class load backs fromValue, and toString returns the code.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiValue;

public enum HCIMessageDisplayType {

    @ApiValue("COL")
    COL("COL"),
    @ApiValue("EXP")
    EXP("EXP"),
    @ApiValue("HIDE")
    HIDE("HIDE"),
    @ApiValue("U")
    U("U");
    private final static Map<String, HCIMessageDisplayType> constants = new HashMap<String, HCIMessageDisplayType>();

    static {
        for (HCIMessageDisplayType c : values()) {
            constants.put(c.value, c);
        }
    }

    private final String value;

    private HCIMessageDisplayType(String value) {
        this.value = value;
    }

    /**
     * The lookup is case-sensitive, and an unknown code or null throws IllegalArgumentException
     * rather than returning null.
     */
    public static HCIMessageDisplayType fromValue(String value) {
        HCIMessageDisplayType constant = constants.get(value);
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
