/*
 * Maps time units to their lengths in milliseconds and back, using a lookup table that is filled
 * once when the class loads.
 */
package de.talnolor.haconmap.api.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Time units, each with its length in milliseconds.
 */
public enum DurationUnit {

    /**
     * YEAR needs the long literal because 86400000 * 365 is larger than an int can hold, while
     * WEEK's product, 604800000, still fits.
     */
    SECOND(1000), MINUTE(60000), HOUR(3600000), DAY(86400000), WEEK(86400000 * 7), YEAR(86400000L * 365),;

    public static Map<Long, DurationUnit> byMillis = new HashMap<>();

    static {
        for (DurationUnit durationUnit : values()) {
            byMillis.put(durationUnit.millis, durationUnit);
        }
    }

    public final long millis;

    DurationUnit(long millis) {
        this.millis = millis;
    }

    public static DurationUnit[] all() {
        return new DurationUnit[]{SECOND, MINUTE, HOUR, DAY, WEEK, YEAR};
    }

    /**
     * Only exact lengths match: 60000 gives MINUTE, but 90000 throws.
     */
    public static DurationUnit fromMillis(long millis) {
        DurationUnit durationUnit = byMillis.get(millis);
        if (durationUnit == null) {
            throw new IllegalArgumentException("" + millis);
        }
        return durationUnit;
    }

    public long getMillis() {
        return millis;
    }
}
