/*
 * Scales both axes equally from the first to the second factor about one shared pivot, and reports
 * that view bounds stay unchanged.
 */
package de.talnolor.maps.api.provider.cache;

import android.view.animation.ScaleAnimation;

public class TileOverlayScaleAnimation extends ScaleAnimation {
    public TileOverlayScaleAnimation(float scale, float scaleOffset, int pivotFlag, float pivotOffset) {
        super(scale, scaleOffset, scale, scaleOffset, pivotFlag, pivotOffset, pivotFlag, pivotOffset);
    }

    @Override
    public boolean willChangeBounds() {
        return false;
    }
}
