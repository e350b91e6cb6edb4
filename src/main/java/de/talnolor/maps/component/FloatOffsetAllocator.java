/*
 * Hands out distinct float offsets per target until they are released.
 */
package de.talnolor.maps.component;

import java.util.HashSet;
import java.util.Set;

public class FloatOffsetAllocator {
    public final float baseOffset;
    public Set<Float> usedOffsets = new HashSet<>();

    public FloatOffsetAllocator(float baseOffset) {
        this.baseOffset = baseOffset;
    }

    /**
     * Starts at base plus target plus 0.01 and steps by 0.01 past used values; with base 0 and
     * target 2, successive calls return 2.01, then 2.02.
     */
    public float nextOffset(int target) {
        float offset = baseOffset + target;
        do {
            offset += 0.01f;
        } while (usedOffsets.contains(offset));
        usedOffsets.add(offset);
        return offset;
    }

    public void release(float offset) {
        usedOffsets.remove(offset);
    }
}
