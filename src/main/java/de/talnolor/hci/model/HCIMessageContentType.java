/*
 * Lists the message content kinds with the string each one carries on the wire, and converts in
 * both directions: fromValue looks a string up in a static map filled once at class load, and
 * toString hands back the stored string.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiValue;

public enum HCIMessageContentType {

    @ApiValue("EMAIL")
    EMAIL("EMAIL"),
    @ApiValue("I")
    I("I"),
    @ApiValue("SMS")
    SMS("SMS"),
    @ApiValue("T")
    T("T"),
    @ApiValue("TEL")
    TEL("TEL"),
    @ApiValue("U")
    U("U"),
    @ApiValue("UNDEF")
    UNDEF("UNDEF");
    private final static Map<String, HCIMessageContentType> constants = new HashMap<String, HCIMessageContentType>();

    static {
        for (HCIMessageContentType c : values()) {
            constants.put(c.value, c);
        }
    }

    private final String value;

    private HCIMessageContentType(String value) {
        this.value = value;
    }

    public static HCIMessageContentType fromValue(String value) {
        HCIMessageContentType constant = constants.get(value);
        if (constant == null) {
            // Lookup is exact and case-sensitive, so "sms" or null finds no entry and throws, with
            // the rejected string as the message.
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
