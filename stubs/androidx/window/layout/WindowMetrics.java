/*
 * Stand-in for androidx.window:window's WindowMetrics (not served by any package registry here):
 * the bounds that WindowMetricsCalculator measured.
 */
package androidx.window.layout;

import android.graphics.Rect;

public final class WindowMetrics {

    private final Rect bounds;

    WindowMetrics(Rect bounds) {
        this.bounds = new Rect(bounds);
    }

    public Rect getBounds() {
        return new Rect(bounds);
    }
}
