/*
 * Stand-in for org.altbeacon.beacon.Identifier (AltBeacon Android library, not served by the
 * registry). Only the members this project calls: toString() and toInt().
 */
package org.altbeacon.beacon;

/**
 * One identifier field of a beacon: a UUID string (id1) or a number (id2/id3), kept as text.
 */
public class Identifier {
    private final String value;

    public Identifier(String value) {
        this.value = value;
    }

    /**
     * The numeric value; hex text ("0x1a") and decimal text ("26") are both accepted.
     */
    public int toInt() {
        if (value.startsWith("0x") || value.startsWith("0X")) {
            return Integer.parseInt(value.substring(2), 16);
        }
        return Integer.parseInt(value);
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier && value.equalsIgnoreCase(((Identifier) other).value);
    }

    @Override
    public int hashCode() {
        return value.toLowerCase().hashCode();
    }
}
