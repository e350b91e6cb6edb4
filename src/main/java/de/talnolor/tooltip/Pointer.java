package de.talnolor.tooltip;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A simple helper class for {@link TooltipView}.
 *
 * This class is to be used to draw a pointer to a specific target on screen.
 *
 * The {@link #draw(Canvas, Rect, int)} method is called from
 * {@link TooltipView#dispatchDraw(Canvas)} and is used to actually
 * draw the pointer into the {@link Canvas} the {@link TooltipView} is drawn into.
 */
public interface Pointer {
  /**
   * Draw the pointer into the provided {@link Canvas}.
   * This {@link Canvas} is the same the {@link TooltipView} is drawn into.
   *
   * @param target The target rectangle where the pointer should point at.
   * @param alignment {@link TooltipView#GRAVITY_BOTTOM} or {@link TooltipView#GRAVITY_TOP}.
   */
  void draw(Canvas canvas, Rect target, int alignment);

  /**
   * Get the size of the pointer. Depending on whether we have a bottom or top
   * aligned tooltip this size extends the size of the actual tooltip by the
   * the returned offset.
   */
  float getOffset();

}
