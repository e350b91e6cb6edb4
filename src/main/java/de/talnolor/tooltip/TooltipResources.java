package de.talnolor.tooltip;

import androidx.annotation.ArrayRes;

/**
 * The array resources a {@link TooltipManager} reads: the tooltip keys, their texts (same order),
 * how often each may be shown, and a further int array (the side drawer items to highlight).
 */
public class TooltipResources {

    private final int keysResId;
    private final int textsResId;
    private final int limitsResId;
    private final int intArrayResId;

    public TooltipResources(@ArrayRes int keysResId, @ArrayRes int textsResId, @ArrayRes int limitsResId,
                            @ArrayRes int intArrayResId) {
        this.keysResId = keysResId;
        this.textsResId = textsResId;
        this.limitsResId = limitsResId;
        this.intArrayResId = intArrayResId;
    }

    public int getKeysResId() {
        return keysResId;
    }

    public int getTextsResId() {
        return textsResId;
    }

    public int getLimitsResId() {
        return limitsResId;
    }

    public int getIntArrayResId() {
        return intArrayResId;
    }
}
