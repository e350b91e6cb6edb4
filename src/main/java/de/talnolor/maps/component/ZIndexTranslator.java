/*
 * Hands out distinct float z-indices just above baseIndex plus a relative index, one per request,
 * so items sharing a relative index still stack in a fixed order. Returned indices are tracked in
 * a set until they are removed, after which they can be handed out again.
 */
package de.talnolor.maps.component;

import java.util.HashSet;
import java.util.Set;

public class ZIndexTranslator {
    public static final float MIN_POLYLINE_INDEX = 1000;
    public static final float MIN_LOCATION_INDEX = 1009;
    public static final float MARKER_OFFSET = 487;

    public static final float EPSILON = 0.001f;

    private final float baseIndex;
    private Set<Float> usedIndices = new HashSet<>();

    public ZIndexTranslator(float baseIndex) {
        this.baseIndex = baseIndex;
    }

    public float provideTargetIndex(int relativeIndex) {
        float zIndex = baseIndex + relativeIndex;
        do {
            // Steps by 0.01 until an unused value is found. With base 1000 and relative index 2,
            // the first call gives about 1002.01 and the next gives about 1002.02.
            zIndex += 0.01f; // provide a slight offset for this marker
        } while (usedIndices.contains(zIndex));
        usedIndices.add(zIndex);

        return zIndex;
    }

    /**
     * Frees the exact float returned earlier so that provideTargetIndex may reuse it.
     */
    public void removeTargetIndex(float zIndex) {
        usedIndices.remove(zIndex);
    }
}
