/*
 * Name and value are fixed at construction and neither is checked for null.
 */
package de.talnolor.tracking.data;

import java.io.Serializable;

/**
 * One named value of a TrackingEntry, e.g. "type" = "bus".
 */
public class TrackingParam implements Serializable {

    /**
     * A fixed version id keeps serialized params readable while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String value;

    public TrackingParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
