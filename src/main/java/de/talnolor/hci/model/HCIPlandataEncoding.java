/*
 * Enumerates character encoding labels, with constant names using underscores and wire strings
 * using hyphens, and converts between them through a value-keyed map and toString.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiValue;

public enum HCIPlandataEncoding {

    /**
     * ISO_8859_1 carries "ISO-8859-1": fromValue("ISO-8859-1") finds it, but valueOf("ISO-8859-1")
     * would throw, since valueOf matches the name ISO_8859_1.
     */
    @ApiValue("ISO-8859-1")
    ISO_8859_1("ISO-8859-1"),
    @ApiValue("ISO-8859-15")
    ISO_8859_15("ISO-8859-15"),
    @ApiValue("ISO-8859-2")
    ISO_8859_2("ISO-8859-2"),
    @ApiValue("ISO-8859-5")
    ISO_8859_5("ISO-8859-5"),
    @ApiValue("ISO-8859-9")
    ISO_8859_9("ISO-8859-9"),
    @ApiValue("UNKNOWN")
    UNKNOWN("UNKNOWN"),
    @ApiValue("UTF-16")
    UTF_16("UTF-16"),
    @ApiValue("UTF-32")
    UTF_32("UTF-32"),
    @ApiValue("UTF-8")
    UTF_8("UTF-8");
    private final static Map<String, HCIPlandataEncoding> constants = new HashMap<String, HCIPlandataEncoding>();

    static {
        for (HCIPlandataEncoding c : values()) {
            constants.put(c.value, c);
        }
    }

    private final String value;

    private HCIPlandataEncoding(String value) {
        this.value = value;
    }

    public static HCIPlandataEncoding fromValue(String value) {
        HCIPlandataEncoding constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

    /**
     * Returns the hyphenated label, so UTF_8 prints as "UTF-8", which fromValue accepts back.
     */
    @Override
    public String toString() {
        return this.value;
    }

}
