/*
 * Builds a tooltip manager bound to the given window.
 */
package de.talnolor.tooltip;

import android.view.Window;

public interface TooltipManagerFactory {

  TooltipManager create(Window window);
}
