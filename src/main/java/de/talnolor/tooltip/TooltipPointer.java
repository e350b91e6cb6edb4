/*
 * Draws a filled triangle whose tip touches the target's horizontal centre, either at its top edge
 * or at its bottom edge. loadStyle reads the colour and size from theme attributes.
 */
package de.talnolor.tooltip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import de.talnolor.android.tooltips.R;

/**
 * An implementation of the {@link Pointer} interface to be used with the
 * {@link TooltipView}.
 */
public class TooltipPointer implements Pointer {

  public Paint paint;

  public float pointerHeight;

  public float pointerWidth;

  @Override
  public void draw(Canvas canvas, Rect target, int alignment) {
    Path path = new Path();
    // The tip's x is the target's midpoint, e.g. left 100 and right 200 give 150. The base is
    // pointerWidth wide and lies pointerHeight away from the tip.
    float xCenter = (target.left + target.right) / 2f;

    // For a top-aligned tooltip the base sits above the target's top edge; otherwise it sits below
    // the bottom edge.
    if (alignment == TooltipView.GRAVITY_TOP) {
      path.moveTo(xCenter - pointerWidth / 2f, target.top - pointerHeight);
      path.lineTo(xCenter, target.top);
      path.lineTo(xCenter + pointerWidth / 2f, target.top - pointerHeight);
    } else {
      path.moveTo(xCenter - pointerWidth / 2f, target.bottom + pointerHeight);
      path.lineTo(xCenter, target.bottom);
      path.lineTo(xCenter + pointerWidth / 2f, target.bottom + pointerHeight);
    }
    path.close();

    canvas.drawPath(path, paint);
  }

  @Override
  public float getOffset() {
    return pointerHeight;
  }

  public void loadStyle(Context context) {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Indices 0, 1 and 2 in the reads below follow the order of this attribute array. Missing
    // attributes give a transparent colour and zero sizes.
    TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{R.attr.tooltipPointerFillColor, R.attr.tooltipPointerWidth, R.attr.tooltipPointerHeight});
    try {
      paint.setColor(a.getColor(0, Color.TRANSPARENT));
      pointerWidth = a.getDimension(1, 0f);
      pointerHeight = a.getDimension(2, 0f);
    } finally {
      a.recycle();
    }
    paint.setStyle(Paint.Style.FILL);
  }

}
