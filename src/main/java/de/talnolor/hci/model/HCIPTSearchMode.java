/*
 * Pairs the search modes FRST, LAST, OFF and STD with equal wire strings; fromValue resolves them
 * from a map filled once at class load and toString restores them.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiValue;

public enum HCIPTSearchMode {

    @ApiValue("FRST")
    FRST("FRST"),
    @ApiValue("LAST")
    LAST("LAST"),
    @ApiValue("OFF")
    OFF("OFF"),
    @ApiValue("STD")
    STD("STD");
    /**
     * The map is keyed by value, not by name(), so lookups follow the API strings even where they
     * would differ from constant names.
     */
    private final static Map<String, HCIPTSearchMode> constants = new HashMap<String, HCIPTSearchMode>();

    static {
        for (HCIPTSearchMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private final String value;

    private HCIPTSearchMode(String value) {
        this.value = value;
    }

    public static HCIPTSearchMode fromValue(String value) {
        HCIPTSearchMode constant = constants.get(value);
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
