/*
 * Stand-in for androidx.window:window's WindowMetricsCalculator, which no package registry here
 * serves. Only the members that the app calls: the bounds of the activity's window, read from the
 * window manager's display.
 */
package androidx.window.layout;

import android.app.Activity;
import android.graphics.Rect;

public final class WindowMetricsCalculator {

    private static final WindowMetricsCalculator INSTANCE = new WindowMetricsCalculator();

    private WindowMetricsCalculator() {
    }

    public static WindowMetricsCalculator getOrCreate() {
        return INSTANCE;
    }

    /** The size of the area the activity's window can use, in pixels. */
    @SuppressWarnings("deprecation")
    public WindowMetrics computeCurrentWindowMetrics(Activity activity) {
        Rect bounds = new Rect();
        activity.getWindowManager().getDefaultDisplay().getRectSize(bounds);
        return new WindowMetrics(bounds);
    }
}
