package de.talnolor.utils;

import android.view.View;

/**
 * Alpha helpers for views.
 */
public final class AlphaUtils {

    private AlphaUtils() {
    }

    /** Sets the view's opacity, from 0 (transparent) to 1 (opaque); null views are ignored. */
    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(Math.max(0f, Math.min(1f, alpha)));
        }
    }
}
