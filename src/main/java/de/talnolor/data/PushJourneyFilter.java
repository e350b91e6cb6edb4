/*
 * Holds one journey filter as type, mode, value, meta and a location index, and converts it to and
 * from a colon-separated text. toString writes the five fields in order with an absent string as
 * empty text, and fromString reads them back with empty parts as null. No string field may contain
 * a colon, because parsing splits on every colon.
 */
package de.talnolor.data;

import androidx.annotation.NonNull;

public class PushJourneyFilter {
    private String type;
    private String mode;
    private String value;
    private String meta;
    /**
     * Stays -1 unless setLocIdx or fromString sets it.
     */
    private int locIdx = -1;

    /**
     * "a::b::2" gives type a, mode null, value b, meta null and locIdx 2. Fewer than five parts
     * throw ArrayIndexOutOfBoundsException, and a non-integer last part throws
     * NumberFormatException.
     */
    public static PushJourneyFilter fromString(@NonNull String filterString) {
        final String[] parts = filterString.split(":");
        final PushJourneyFilter result = new PushJourneyFilter();
        result.setType(parts[0].length()>0?parts[0]:null);
        result.setMode(parts[1].length()>0?parts[1]:null);
        result.setValue(parts[2].length()>0?parts[2]:null);
        result.setMeta(parts[3].length()>0?parts[3]:null);
        result.setLocIdx(Integer.parseInt(parts[4]));
        return result;
    }

    /**
     * A filter with all fields unset gives "::::-1".
     */
    @NonNull
    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();
        result.append(type != null ? type : "").append(":");
        result.append(mode != null ? mode : "").append(":");
        result.append(value != null ? value : "").append(":");
        result.append(meta != null ? meta : "").append(":");
        result.append(locIdx);
        return result.toString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public int getLocIdx() {
        return locIdx;
    }

    public void setLocIdx(int locIdx) {
        this.locIdx = locIdx;
    }
}
