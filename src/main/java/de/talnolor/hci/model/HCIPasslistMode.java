/*
 * Covers three modes, ALL, IMP and OFF, each storing the string it is read from and written as;
 * fromValue uses the static map and toString the stored value.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiValue;

public enum HCIPasslistMode {

    @ApiValue("ALL")
    ALL("ALL"),
    @ApiValue("IMP")
    IMP("IMP"),
    @ApiValue("OFF")
    OFF("OFF");
    private final static Map<String, HCIPasslistMode> constants = new HashMap<String, HCIPasslistMode>();

    static {
        for (HCIPasslistMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private final String value;

    /**
     * The only instances are the three constants, so results of fromValue can be compared with ==.
     */
    private HCIPasslistMode(String value) {
        this.value = value;
    }

    public static HCIPasslistMode fromValue(String value) {
        HCIPasslistMode constant = constants.get(value);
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
