/*
 * Three sort types, each serialized under its own name; toString and fromValue convert between a
 * constant and that string.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum HCIStationBoardSortType {

    @SerializedName("EVAID")
    EVAID("EVAID"),
    @SerializedName("PT")
    PT("PT"),
    @SerializedName("RT")
    RT("RT");
    private final String value;
    private static Map<String, HCIStationBoardSortType> constants = new HashMap<String, HCIStationBoardSortType>();

    static {
        for (HCIStationBoardSortType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIStationBoardSortType(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value;
    }

    /**
     * For example, "PT" returns PT; any other text, including null, throws
     * IllegalArgumentException.
     */
    public static HCIStationBoardSortType fromValue(String value) {
        HCIStationBoardSortType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
