/*
 * Immutable holder for a single float zoom value.
 */
package de.talnolor.maps.data;

public class ZoomValue {
    public final float value;

    public ZoomValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
