package de.talnolor.tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A simple helper class for {@link TooltipView}.
 *
 * This class is to be used to draw a dimmer with a hole inside.
 *
 * The {@link #init(Context)} method initializes the dimmer
 * with values from the given {@link Context}.
 *
 * The {@link #draw(Canvas, Rect)} method is called from
 * {@link TooltipView#dispatchDraw(Canvas)} and is used to actually
 * draw the background into the {@link Canvas} the {@link TooltipView}
 * is drawn into.
 */
public interface Dimmer {

  /**
   * Initializes the dimmer with values from the given {@link Context}.
   */
  void init(Context context);

  /**
   * Draw the dimmer into the provided {@link Canvas}. This {@link Canvas} is
   * the same the {@link TooltipView} is drawn into.
   *
   * @param canvas The same {@link Canvas} the {@link TooltipView} is drawn into.
   * @param target The target rectangle that is used by the {@link Pointer}.
   */
  void draw(Canvas canvas, Rect target);

}
