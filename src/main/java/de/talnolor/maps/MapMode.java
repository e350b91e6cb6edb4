/*
 * Three map modes, each with a fixed int code. A static table built once at class init maps codes
 * back to modes. toString yields the bare code.
 */
package de.talnolor.maps;

import android.util.SparseArray;

public enum MapMode {
    NORMAL(0),
    SATELLITE(1),
    EMPTY(2);

    private final int value;

    private static SparseArray<MapMode> modes = new SparseArray<>();

    static {
        for (MapMode mapMode : values()) {
            modes.put(mapMode.value, mapMode);
        }
    }

    MapMode(final int mode) {
        this.value = mode;
    }

    public int value() {
        return this.value;
    }

    @Override
    public String toString() {
        return "" + this.value;
    }

    /**
     * An unknown code, such as 3 or -1, throws IllegalArgumentException with the code as the
     * message rather than returning null.
     */
    public static MapMode fromValue(final int value) {
        MapMode mode = modes.get(value);
        if (mode == null) {
            throw new IllegalArgumentException("" + value);
        }
        return mode;
    }
}
