/*
 * Eight station-board kinds: four with the ARR prefix and four DEP constants that mirror them with
 * the same suffixes. Each is serialized under its own name, and a static map lets fromValue turn
 * that name back into the constant.
 */
package de.talnolor.hci.model;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum HCIStationBoardType {

    @SerializedName("ARR")
    ARR("ARR"),
    @SerializedName("ARR_EQUIVS")
    ARR_EQUIVS("ARR_EQUIVS"),
    @SerializedName("ARR_MAST")
    ARR_MAST("ARR_MAST"),
    @SerializedName("ARR_STATION")
    ARR_STATION("ARR_STATION"),
    @SerializedName("DEP")
    DEP("DEP"),
    @SerializedName("DEP_EQUIVS")
    DEP_EQUIVS("DEP_EQUIVS"),
    @SerializedName("DEP_MAST")
    DEP_MAST("DEP_MAST"),
    @SerializedName("DEP_STATION")
    DEP_STATION("DEP_STATION");
    /**
     * The constructor argument and the wire name are written twice per constant; a new constant
     * needs both, or Gson and fromValue will disagree.
     */
    private final String value;
    private static Map<String, HCIStationBoardType> constants = new HashMap<String, HCIStationBoardType>();

    static {
        for (HCIStationBoardType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIStationBoardType(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value;
    }

    /**
     * Reverse of toString: fromValue(DEP_MAST.toString()) returns DEP_MAST, and any string outside
     * the eight keys throws IllegalArgumentException.
     */
    public static HCIStationBoardType fromValue(String value) {
        HCIStationBoardType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
