/*
 * Converts between the style codes C, I, M and U and their constants; the map built at class load
 * serves fromValue, and toString returns the code unchanged.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiValue;

public enum HCIMessageStyleType {

    @ApiValue("C")
    C("C"),
    @ApiValue("I")
    I("I"),
    @ApiValue("M")
    M("M"),
    @ApiValue("U")
    U("U");
    private final static Map<String, HCIMessageStyleType> constants = new HashMap<String, HCIMessageStyleType>();

    static {
        for (HCIMessageStyleType c : values()) {
            constants.put(c.value, c);
        }
    }

    private final String value;

    private HCIMessageStyleType(String value) {
        this.value = value;
    }

    /**
     * Returns the shared constant for an exact code, so "M" gives M; any other string, including
     * lowercase "m", raises IllegalArgumentException.
     */
    public static HCIMessageStyleType fromValue(String value) {
        HCIMessageStyleType constant = constants.get(value);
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
