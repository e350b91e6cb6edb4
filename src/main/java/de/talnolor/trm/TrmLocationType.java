/*
 * Lists location kinds, each with a fixed integer code from -1 for NONE to 4 for DEPARTURE.
 */
package de.talnolor.trm;

public enum TrmLocationType {
    NONE(-1),
    CURRENT(0),
    HOME(1),
    WORK(2),
    DESTINATION(3),
    DEPARTURE(4);

    public int value;

    TrmLocationType(int value) {
        this.value = value;
    }

    public static TrmLocationType[] getAll() {
        return new TrmLocationType[]{
                NONE, CURRENT, HOME, WORK, DESTINATION, DEPARTURE
        };
    }

    /**
     * Returns that code, for example 2 for WORK.
     */
    public int trmFormat() {
        return value;
    }
}
