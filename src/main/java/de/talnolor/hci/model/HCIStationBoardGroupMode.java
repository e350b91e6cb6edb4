/*
 * Fixed set of five modes whose Gson wire names equal their constant names. toString and fromValue
 * convert to and from that same string through a static map that is filled after all constants
 * exist.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum HCIStationBoardGroupMode {

    @SerializedName("NONE")
    NONE("NONE"),
    @SerializedName("PLTF")
    PLTF("PLTF"),
    @SerializedName("PROD")
    PROD("PROD"),
    @SerializedName("STOP")
    STOP("STOP"),
    @SerializedName("TIME")
    TIME("TIME");
    private final String value;
    private static Map<String, HCIStationBoardGroupMode> constants = new HashMap<String, HCIStationBoardGroupMode>();

    static {
        for (HCIStationBoardGroupMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIStationBoardGroupMode(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value;
    }

    /**
     * Lookup is exact: "TIME" returns TIME, but "time" or null throws IllegalArgumentException
     * carrying the rejected text.
     */
    public static HCIStationBoardGroupMode fromValue(String value) {
        HCIStationBoardGroupMode constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
