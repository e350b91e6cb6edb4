/*
 * Maps the four format codes B, I, N and U to constants and back, keeping each code in value so
 * that fromValue and toString mirror each other.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiValue;

public enum HCIMessageFormatType {

    @ApiValue("B")
    B("B"),
    @ApiValue("I")
    I("I"),
    @ApiValue("N")
    N("N"),
    @ApiValue("U")
    U("U");
    private final static Map<String, HCIMessageFormatType> constants = new HashMap<String, HCIMessageFormatType>();

    static {
        // The map is filled in a static block rather than in the constructor, because the enum
        // constants are built before the constants map field is initialized.
        for (HCIMessageFormatType c : values()) {
            constants.put(c.value, c);
        }
    }

    private final String value;

    private HCIMessageFormatType(String value) {
        this.value = value;
    }

    public static HCIMessageFormatType fromValue(String value) {
        HCIMessageFormatType constant = constants.get(value);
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
