/*
 * Lists the request types CON, MAP, STB_ARR, STB_DEP, TS and U used by HCIOneFieldSearchRequest,
 * pairing each with its wire string. fromValue reads a string through the map built at class load,
 * and toString writes it back.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiValue;

public enum HCIOneFieldSearchRequestType {

    @ApiValue("CON")
    CON("CON"),
    @ApiValue("MAP")
    MAP("MAP"),
    @ApiValue("STB_ARR")
    STB_ARR("STB_ARR"),
    @ApiValue("STB_DEP")
    STB_DEP("STB_DEP"),
    @ApiValue("TS")
    TS("TS"),
    @ApiValue("U")
    U("U");
    private final static Map<String, HCIOneFieldSearchRequestType> constants = new HashMap<String, HCIOneFieldSearchRequestType>();

    static {
        for (HCIOneFieldSearchRequestType c : values()) {
            constants.put(c.value, c);
        }
    }

    private final String value;

    private HCIOneFieldSearchRequestType(String value) {
        this.value = value;
    }

    /**
     * For example "STB_DEP" returns STB_DEP, while "stb_dep" or "STB-DEP" throws
     * IllegalArgumentException.
     */
    public static HCIOneFieldSearchRequestType fromValue(String value) {
        HCIOneFieldSearchRequestType constant = constants.get(value);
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
