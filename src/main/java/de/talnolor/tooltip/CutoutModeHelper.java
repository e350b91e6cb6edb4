/*
 * Writes the given display cutout mode straight into a window's layout attributes.
 */
package de.talnolor.tooltip;

import android.view.WindowManager;

public final class CutoutModeHelper {

    public static void setCutoutMode(WindowManager.LayoutParams attrs, int mode) {
        attrs.layoutInDisplayCutoutMode = mode;
    }
}
