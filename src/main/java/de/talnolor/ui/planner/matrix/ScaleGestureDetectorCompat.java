/*
 * Static pass-throughs that return a ScaleGestureDetector's current horizontal and vertical spans;
 * the private constructor prevents instances.
 */
package de.talnolor.ui.planner.matrix;

import android.view.ScaleGestureDetector;

public class ScaleGestureDetectorCompat {

    private ScaleGestureDetectorCompat() {
    }


    public static float getCurrentSpanX(ScaleGestureDetector detector) {
        return detector.getCurrentSpanX();
    }


    public static float getCurrentSpanY(ScaleGestureDetector detector) {
        return detector.getCurrentSpanY();
    }

}
