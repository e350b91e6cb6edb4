/*
 * Builds a vertical-only translate animation: both X values are fixed at 0, only the Y endpoints
 * and their types vary, eased fast-out-slow-in over the given duration.
 */
package de.talnolor.maps.flyout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Vertical translate animation with a fast-out-slow-in interpolator.
 */
public class FlyOutAnimation extends TranslateAnimation {

    public FlyOutAnimation(int fromYType, float fromYVal, int toYType, float toYVal, long duration) {
        super(0, 0f, 0, 0f, fromYType, fromYVal, toYType, toYVal);
        setInterpolator(new FastOutSlowInInterpolator());
        setDuration(duration);
    }

}
