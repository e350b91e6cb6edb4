/*
 * Names the message categories EXTC, HIM, REM, TRAF and UNDEF as wire strings. A map that the
 * static block fills from values() once resolves them, and toString writes them back unchanged.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiValue;

public enum HCIMessageType {

    @ApiValue("EXTC")
    EXTC("EXTC"),
    @ApiValue("HIM")
    HIM("HIM"),
    @ApiValue("REM")
    REM("REM"),
    @ApiValue("TRAF")
    TRAF("TRAF"),
    @ApiValue("UNDEF")
    UNDEF("UNDEF");
    private final static Map<String, HCIMessageType> constants = new HashMap<String, HCIMessageType>();

    static {
        for (HCIMessageType c : values()) {
            constants.put(c.value, c);
        }
    }

    private final String value;

    private HCIMessageType(String value) {
        this.value = value;
    }

    public static HCIMessageType fromValue(String value) {
        HCIMessageType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

    /**
     * Serialisers that call toString get value, which fromValue accepts again.
     */
    @Override
    public String toString() {
        return this.value;
    }

}
