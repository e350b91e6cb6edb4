/*
 * Scales both axes by the same range around one shared pivot type and value, and reports that
 * bounds do not change.
 */
package de.talnolor.haconmap.api.provider.cache;

import android.view.animation.ScaleAnimation;

public class ZoomAnimation extends ScaleAnimation {
    public ZoomAnimation(float start, float target, int pivotXType, float pivotXValue) {
        super(start, target, start, target, pivotXType, pivotXValue, pivotXType, pivotXValue);
    }

    @Override
    public boolean willChangeBounds() {
        return false;
    }
}
