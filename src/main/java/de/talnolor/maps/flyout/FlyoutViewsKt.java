/*
 * Walks up a view's parent chain and returns the nearest ancestor that is a Flyout, or null if
 * none is found.
 */
package de.talnolor.maps.flyout;

import android.view.View;
import android.view.ViewParent;

public final class FlyoutViewsKt {

    public static final View findFlyout(final View view) {
        return findEnclosingFlyout(view);
    }

    public static final View findEnclosingFlyout(final View view) {
        Flyout flyout = view.getParent() instanceof Flyout ? (Flyout) view.getParent() : null;
        if (flyout != null) {
            return flyout;
        }

        final View parentView = view.getParent() instanceof View ? (View) view.getParent() : null;
        // The search stops once a parent is not a View, for example at the root of the hierarchy.
        return parentView != null ? findEnclosingFlyout(parentView) : null;
    }
}
