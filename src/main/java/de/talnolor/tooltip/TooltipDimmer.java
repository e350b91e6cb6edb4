/*
 * Draws a full overlay colour, then clears a rounded, padded hole over the target. The paint,
 * colour and sizes come from resources in init, which must run before draw because paint is only
 * created there.
 */
package de.talnolor.tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import de.talnolor.android.tooltips.R;

/**
 * An implementation of the {@link Dimmer} to be used with the
 * {@link TooltipView}.
 */
public class TooltipDimmer implements Dimmer {

  public Paint paint;

  public int overlayColor;

  public float padding;

  public float cornerRadius;

  @Override
  public void draw(Canvas canvas, Rect target) {
    // The fill comes first because the CLEAR paint below erases pixels of this fill. Drawing in
    // the other order would leave no hole.
    canvas.drawColor(overlayColor);
    RectF rect = new RectF(target);
    // Grows the hole by the padding on every side, e.g. target 10..50 with padding 4 gives 6..54.
    rect.set(rect.left - padding, rect.top - padding, rect.right + padding, rect.bottom + padding);
    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
  }

  @Override
  public void init(Context context) {
    paint = new Paint();
    paint.setColor(context.getResources().getColor(R.color.haf_transparent));
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    overlayColor = context.getResources().getColor(R.color.haf_tooltip_overlay);
    padding = context.getResources().getDimension(R.dimen.haf_tiny);
    cornerRadius = context.getResources().getDimension(R.dimen.haf_medium);
  }
}
